/*
 * All behaviour sits in the fragment that the layout places. This activity only gives the layout
 * id and the album title, and leaves its other hooks empty.
 */
package com.alririx.MAZDA.ccadk.dvr;

import com.alririx.MAZDA.R;
import com.alririx.MAZDA.base.BaseActivity;

/**
 * The album screen; its layout hosts LocalFragment.
 */
public class LocalActivity extends BaseActivity {
    @Override
    protected int setViewId() {
        return R.layout.cc_activity_local;
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void init() {
        setToolbar(R.string.album);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void loadData() {
    }
}
