/*
 * loadData reads the phone's saved networks from WifiManager and keeps them in configurations. The
 * list shows one row per entry in that same order, so a tapped position indexes the matching
 * configuration. A pick saves the SSID and an "add" flag to "myPref", enables that network, marks
 * the session open in CCKit and returns RESULT_OK.
 */
package com.alririx.MAZDA.ccadk.dvr;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.MAZDA.CCkit.cckit.CCKit;
import com.alririx.MAZDA.R;
import com.alririx.MAZDA.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's saved Wi-Fi networks; the one picked is stored as the dash cam's "ssid" and
 * joined.
 */
public class AddDeviceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listWifi;
    private TextView txtNoWifi;
    private WifiManager wifiManager;
    private List<WifiConfiguration> configurations;

    @Override
    protected int setViewId() {
        return R.layout.cc_activity_add_device;
    }

    @Override
    protected void findView() {
        listWifi = findViewById(R.id.list_wifi);
        txtNoWifi = findViewById(R.id.txt_no_wifi);
    }

    @Override
    protected void init() {
        setToolbar(R.string.add_device);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    protected void initEvents() {
        listWifi.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        // A null result is treated like an empty one. Both show the no-Wi-Fi text and leave the
        // list without an adapter, so no row can be tapped.
        configurations = wifiManager.getConfiguredNetworks();
        if (configurations == null || configurations.isEmpty()) {
            txtNoWifi.setVisibility(View.VISIBLE);
            return;
        }
        List<String> names = new ArrayList<>();
        for (WifiConfiguration conf : configurations) {
            // Only the shown copy loses its quote marks: a saved SSID of Cam in quotes is listed
            // as Cam.
            names.add(conf.SSID.replace("\"", ""));
        }
        listWifi.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WifiConfiguration conf = configurations.get(position);
        // Stored as WifiConfiguration gives it (quoted), the form DVRActivity compares.
        getSharedPreferences("myPref", MODE_PRIVATE).edit()
                .putString("ssid", conf.SSID).putBoolean("add", true).commit();
        // With true as the second argument, the system disables the other saved networks so the
        // phone tries to join this one.
        wifiManager.enableNetwork(conf.networkId, true);
        // The session is marked open as soon as the network is enabled, before any connection is
        // confirmed.
        CCKit.getInstance().setConnect(true);
        setResult(RESULT_OK);
        finish();
    }
}
