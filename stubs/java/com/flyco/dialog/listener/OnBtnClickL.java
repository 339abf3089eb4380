// Stand-in for FlycoDialog (not served): the listener of one dialog button.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
