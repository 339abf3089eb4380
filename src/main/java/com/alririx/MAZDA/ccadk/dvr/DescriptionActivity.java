/*
 * Shows one of three help pages chosen by the "type" extra: foremost and use share one layout,
 * while attention and problem each have their own. The toolbar's left button closes the screen.
 */
package com.alririx.MAZDA.ccadk.dvr;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alririx.MAZDA.R;

public class DescriptionActivity extends AppCompatActivity {
    public static final int TYPE_FOREMOST = 0;
    public static final int TYPE_ATTENTION = 1;
    public static final int TYPE_PROBLEM = 2;
    public static final int TYPE_USE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras, or no "type" key, the foremost page is shown.
        int type = TYPE_FOREMOST;
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            type = bundle.getInt("type", TYPE_FOREMOST);
        }
        // TYPE_USE (3) has no page of its own and reuses the foremost layout and text.
        if (type == TYPE_FOREMOST || type == TYPE_USE) {
            setContentView(R.layout.cc_activity_foremost);
            ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.qa_foremost);
            ((TextView) findViewById(R.id.txt_function)).setText(Html.fromHtml(getString(R.string.qa_foremost_desc)));
        } else if (type == TYPE_ATTENTION) {
            // The attention page sets only its title; its body comes from the layout itself.
            setContentView(R.layout.cc_activity_attention);
            ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.qa_attention);
        } else if (type == TYPE_PROBLEM) {
            // The body string goes through Html.fromHtml, so any HTML tags in it render as styled
            // text.
            setContentView(R.layout.cc_activity_problem);
            ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.qa_problem);
            ((TextView) findViewById(R.id.txt_problem)).setText(Html.fromHtml(getString(R.string.qa_problem_desc)));
        }
        // Looked up after setContentView, so each of the three layouts must contain left_btn.
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
