/*
 * Two broadcast actions are reduced to one lost flag: Wi-Fi switched off, or a network-state
 * change whose NetworkInfo is not connected. Only when the flag is set and CCKit reports an open
 * session does it clear the session and toast, so a repeated broadcast toasts only once.
 */
package com.alririx.MAZDA.ccadk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.alririx.MAZDA.CCkit.cckit.CCKit;
import com.alririx.MAZDA.R;

/**
 * Closes an open dash cam session when Wi-Fi is switched off or its network disconnects.
 */
public class WiFiDisconnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean lost = false;
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing extra reads as -1, which never equals WIFI_STATE_DISABLED, so it does not
            // count as lost.
            lost = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1) == WifiManager.WIFI_STATE_DISABLED;
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            lost = info != null && !info.isConnected();
        }
        if (lost && CCKit.getInstance().isConnect()) {
            CCKit.getInstance().setConnect(false);
            Toast.makeText(context, R.string.device_disconnected, Toast.LENGTH_SHORT).show();
        }
    }
}
