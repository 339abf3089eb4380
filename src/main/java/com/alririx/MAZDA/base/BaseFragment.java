/*
 * Fragment counterpart of the base screen: onCreateView inflates the subclass layout, passes the
 * view to findView, runs init, initEvents and loadData, then returns it.
 */
package com.alririx.MAZDA.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(setViewId(), container, false);
        findView(view);
        init();
        initEvents();
        loadData();
        return view;
    }

    /**
     * 设置视图文件
     *
     * @return R.layout.xxx
     */
    protected abstract int setViewId();

    protected abstract void findView(View view);

    protected abstract void init();

    protected abstract void initEvents();

    protected abstract void loadData();
}
