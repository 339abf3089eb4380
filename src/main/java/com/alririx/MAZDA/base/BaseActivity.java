package com.alririx.MAZDA.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen whose subclasses supply a layout and four hooks. onCreate runs them in a fixed
 * order.
 */
public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before findView, so subclasses can look up views there. The order is
        // then find, init, events, load.
        setContentView(setViewId());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
        findView();
        init();
        initEvents();
        loadData();
    }

    /**
     * 获取布局文件
     *
     * @return R.layout.xxx
     */
    protected abstract int setViewId();

    protected abstract void findView();

    protected abstract void init();

    protected abstract void initEvents();

    protected abstract void loadData();
}
