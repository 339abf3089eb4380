/*
 * Connectivity broadcasts start one server check of the SN through onReceive. A check runs only
 * while the checked flag is false and the active network is an available mobile one.
 * checkSNWithServer sets that flag before it queues a GET on the shared Volley queue in
 * VLCApplication.queue, so later broadcasts send nothing until hasChecked(false) clears it. The SN
 * is read from the "ssid" key of the "myPref" preferences, and the response listener writes
 * "legal" back to the same preferences.
 */
package com.alririx.MAZDA.CCkit.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.VLCApplication;

/**
 * Checks the dash cam's SN with the server once per round, on a mobile network. "200" stores
 * "legal" true; another code stores false and shows the message; a network error stores nothing.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    private final Context context;
    /**
     * True once a request has gone out. onReceive skips the check while it is set, and only
     * hasChecked clears it.
     */
    private boolean checked = false;

    public ConnectionChangeReceiver(Context context) {
        this.context = context;
    }

    public void hasChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getActiveNetworkInfo gives null when no network is active, and the null test below
        // covers that case.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (!checked && networkInfo != null && networkInfo.isAvailable()
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            checkSNWithServer();
        }
    }

    public void checkSNWithServer() {
        // Set before the request is queued, so a broadcast that arrives while the request is in
        // flight sends nothing. No error listener is given, so a failed request leaves the flag
        // true.
        checked = true;
        final SharedPreferences preferences = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // VLCApplication.queue must already exist, because this call throws on null. The SN is
        // percent-encoded: a stored value of Cam 1 in quote marks goes out as %22Cam%201%22.
        VLCApplication.queue.add(new StringRequest(Request.Method.GET,
                "http://www.update.example/api/index/checkSN?sn=" + Uri.encode(preferences.getString("ssid", "")),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            boolean legal = object.getString("code").equals("200");
                            // commit() writes synchronously, so the new value is stored before the
                            // toast shows.
                            preferences.edit().putBoolean("legal", legal).commit();
                            if (!legal) {
                                Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON or has no "code" ends here. "legal" keeps
                            // its old value and no toast shows.
                            e.printStackTrace();
                        }
                    }
                }, null));
    }
}
