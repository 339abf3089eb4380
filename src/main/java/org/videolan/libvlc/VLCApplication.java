package org.videolan.libvlc;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.android.volley.RequestQueue;

/**
 * The app's Application class: keeps the request queue and answers which Wi-Fi the phone is on.
 */
public class VLCApplication extends Application {
    public static RequestQueue queue;
    private static VLCApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static VLCApplication getInstance() {
        return instance;
    }

    /**
     * @return 1 when the connected Wi-Fi has the SSID saved as "ssid" in "myPref", else 0
     */
    public static int getWifiSsid() {
        String ssid = instance.getSharedPreferences("myPref", Context.MODE_PRIVATE).getString("ssid", "");
        WifiManager wifiManager = (WifiManager) instance.getSystemService(Context.WIFI_SERVICE);
        return ssid.equals(wifiManager.getConnectionInfo().getSSID()) ? 1 : 0;
    }
}
