/*
 * A screen with no data of its own. Through BaseActivity's hooks it supplies the layout id, titles
 * the toolbar and wires the OK button, leaving the other hooks empty.
 */
package com.alririx.MAZDA;

import android.view.View;

import com.alririx.MAZDA.base.BaseActivity;

/**
 * Tells the user that a new version of the app is available.
 */
public class Upgrade2 extends BaseActivity {
    @Override
    protected int setViewId() {
        return R.layout.cc_activity_upgrade;
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void init() {
        setToolbar(R.string.upgrade_title);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen, with no result set, so the caller sees RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
    }
}
