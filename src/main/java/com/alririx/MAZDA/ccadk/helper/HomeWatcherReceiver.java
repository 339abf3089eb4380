package com.alririx.MAZDA.ccadk.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alririx.MAZDA.CCkit.cckit.CCKit;
import com.alririx.MAZDA.CCkit.util.CCLog;

/**
 * Closes the dash cam session when the home key is pressed or the screen turns off.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
                || "homekey".equals(intent.getStringExtra("reason"))) {
            CCLog.i("HomeWatcherReceiver " + intent.getAction() + ": session closed");
            CCKit.getInstance().setConnect(false);
        }
    }
}
