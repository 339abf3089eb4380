/*
 * Every entry is routed through the single onClick. Add device and album do not open a screen
 * here: they set a result code and finish. The three help entries start DescriptionActivity with
 * an int "type" extra and leave this screen open beneath it.
 */
package com.alririx.MAZDA.ccadk.dvr;

import android.content.Intent;
import android.view.View;

import com.alririx.MAZDA.R;
import com.alririx.MAZDA.base.BaseActivity;

/**
 * The "me" page: add device and album return to the home screen as result codes.
 */
public class MeActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int setViewId() {
        return R.layout.cc_activity_me;
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void init() {
        setToolbar(R.string.me);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.txt_add_device).setOnClickListener(this);
        findViewById(R.id.txt_album).setOnClickListener(this);
        findViewById(R.id.txt_foremost).setOnClickListener(this);
        findViewById(R.id.txt_attention).setOnClickListener(this);
        findViewById(R.id.txt_problem).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_add_device) {
            // The result code, not a request code, carries the choice here, so the caller must
            // read it from resultCode.
            setResult(DVRActivity.REQUEST_CODE_ADD);
            finish();
        } else if (id == R.id.txt_album) {
            setResult(DVRActivity.REQUEST_CODE_LOCAL);
            finish();
        } else {
            // Any id other than the first two lands here, and any id that is neither foremost nor
            // attention maps to the problem page.
            int type = id == R.id.txt_foremost ? DescriptionActivity.TYPE_FOREMOST
                    : id == R.id.txt_attention ? DescriptionActivity.TYPE_ATTENTION
                    : DescriptionActivity.TYPE_PROBLEM;
            startActivity(new Intent(this, DescriptionActivity.class).putExtra("type", type));
        }
    }
}
