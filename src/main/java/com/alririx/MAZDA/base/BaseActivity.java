/*
 * Base screen that fixes the startup order for subclasses: onCreate sets the layout whose id the
 * subclass returns and makes the status bar translucent. It then calls findView, init, initEvents
 * and loadData in that order, so each step can use the views and state set up by the steps before
 * it.
 */
package com.alririx.MAZDA.base;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alririx.MAZDA.R;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    /**
     * Shows the title in the included toolbar; its left button closes the screen.
     */
    protected void setToolbar(int titleId) {
        ((TextView) findViewById(R.id.toolbar_title)).setText(titleId);
        // Both ids must exist in the layout from setViewId, so call this only after onCreate has
        // set the content view, for example from findView or init.
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
