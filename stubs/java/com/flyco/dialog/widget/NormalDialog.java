// Stand-in for FlycoDialog's NormalDialog (not served): a Dialog with a title, the content and one
// button per label, with only what DVRActivity calls.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {
    private String title;
    private boolean titleShow;
    private String content;
    private int contentGravity;
    private float cornerRadius;
    private float widthScale = 1f;
    private String[] btnTexts;
    private float[] btnTextSizes;
    private OnBtnClickL[] listeners;

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public NormalDialog title(String title) {
        this.title = title;
        return this;
    }

    public NormalDialog isTitleShow(boolean titleShow) {
        this.titleShow = titleShow;
        return this;
    }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    public NormalDialog contentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
        return this;
    }

    public NormalDialog cornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public NormalDialog widthScale(float widthScale) {
        this.widthScale = widthScale;
        return this;
    }

    public NormalDialog btnText(String... btnTexts) {
        this.btnTexts = btnTexts;
        return this;
    }

    public NormalDialog btnTextSize(float... btnTextSizes) {
        this.btnTextSizes = btnTextSizes;
        return this;
    }

    /** Listener i serves button i; they may come after show(). */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        this.listeners = listeners;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getContext().getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(cornerRadius * density);
        root.setBackground(background);
        if (titleShow) {
            root.addView(text(new TextView(getContext()), title, 18, Gravity.CENTER));
        }
        root.addView(text(new TextView(getContext()), content, 15, contentGravity));
        LinearLayout buttons = new LinearLayout(getContext());
        for (int i = 0; i < btnTexts.length; i++) {
            final int index = i;
            Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
            buttons.addView(text(button, btnTexts[i], btnTextSizes[i], Gravity.CENTER), new LinearLayout.LayoutParams(0, -2, 1));
            button.setTextColor(0xFF1565C0);
            // A button with no listener at its index throws here. FlycoDialog's own dialog instead
            // dismisses itself when a button has no listener.
            button.setOnClickListener(v -> listeners[index].onBtnClick());
        }
        root.addView(buttons);
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale), -2);
    }

    private TextView text(TextView view, String text, float size, int gravity) {
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        view.setText(text);
        view.setTextSize(size);
        view.setGravity(gravity);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
