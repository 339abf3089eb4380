/*
 * Home screen for the dash-cam part of the app: three buttons open the add-device, local album and
 * settings screens for a result, and each result leads on to more navigation or to Wi-Fi handling.
 * On creation it registers broadcast receivers and checks a stored flag that may start a serial
 * check. It also asks for location and media permissions and polls an update endpoint that can
 * open an upgrade screen. The shared left flag allows one child screen at a time, and
 * showTipDialog fills the shared dialog field before its buttons are wired.
 */
package com.alririx.MAZDA.ccadk.dvr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alririx.MAZDA.CCkit.callback.ConnectionChangeReceiver;
import com.alririx.MAZDA.CCkit.cckit.CCKit;
import com.alririx.MAZDA.CCkit.util.CCLog;
import com.alririx.MAZDA.R;
import com.alririx.MAZDA.Upgrade2;
import com.alririx.MAZDA.ccadk.helper.HomeWatcherReceiver;
import com.alririx.MAZDA.ccadk.receiver.WiFiDisconnectionReceiver;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.VLCApplication;

import pub.devrel.easypermissions.EasyPermissions;

public class DVRActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "MainActivity";
    /**
     * Request codes for the child screens; REQUEST_CODE_ADD and REQUEST_CODE_LOCAL are also
     * compared with the result code that the settings screen returns.
     */
    public static final int REQUEST_CODE_ADD = 1;
    public static final int REQUEST_CODE_LOCAL = 2;
    public static final int REQUEST_CODE_ME = 3;

    public static final int REQUEST_CODE_PERMISSION_STORAGE = 10;
    /**
     * Request code passed to EasyPermissions for every permission prompt in this class.
     */
    public static final int REQUEST_CODE_PERMISSION = 11;
    /**
     * Receivers owned by this screen and unregistered in onDestroy; mConnectionReceiver stays null
     * until checkSN first runs.
     */
    private WiFiDisconnectionReceiver mReceiver;
    private HomeWatcherReceiver mHomeKeyReceiver;
    private SharedPreferences preferences;
    private ConnectionChangeReceiver mConnectionReceiver;

    /**
     * Set when a child screen is launched and cleared in onActivityResult, so repeated taps before
     * the result arrives open nothing more.
     */
    private boolean left = false;
    /**
     * Most recent dialog from showTipDialog; the permission button listeners dismiss it through
     * this field.
     */
    private NormalDialog dialog;
    /**
     * Confirm and cancel labels used for the tip dialog buttons.
     */
    private String[] mStringBts;
    private PackageInfo packageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_activity_dvr);
        CCLog.i("MainActivity onCreate");
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.liveview_title));
        ImageButton toolbarLeftBtn = this.findViewById(R.id.left_btn);
        toolbarLeftBtn.setVisibility(View.INVISIBLE);
        findViewById(R.id.txt_dash_cam).setOnClickListener(this);
        findViewById(R.id.txt_album).setOnClickListener(this);
        findViewById(R.id.txt_me).setOnClickListener(this);
        CCKit.getInstance().queueCheck();
        mHomeKeyReceiver = new HomeWatcherReceiver();
        IntentFilter filterHome = new IntentFilter();
        filterHome.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        filterHome.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mHomeKeyReceiver, filterHome);

        mReceiver = new WiFiDisconnectionReceiver();
        IntentFilter filterWifi = new IntentFilter();
        filterWifi.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filterWifi.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filterWifi.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, filterWifi);

        // The legal flag defaults to true, so only a false value stored earlier triggers the reset
        // and serial check below.
        preferences = getSharedPreferences("myPref", MODE_PRIVATE);
        boolean isLegal = preferences.getBoolean("legal", true);
        if (!isLegal) {
            // commit writes synchronously, so both flags are stored before checkSN runs.
            preferences.edit().putBoolean("add", false)
                    .putBoolean("preLegal", true).commit();
            checkSN();
        }

        CCKit.getInstance().setConnect(false);
        PackageManager packageManager = getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Filled before requestPermission, whose dialog reads these labels through showTipDialog.
        mStringBts = new String[2];
        mStringBts[0] = getString(R.string.queding);
        mStringBts[1] = getString(R.string.quxiao);
        requestPermission(DVRActivity.this);
        // Runs after packageInfo is read, because the response handler compares against its
        // versionName.
        isUpgrade();
    }

    /**
     * Fetches the update list with a single GET. On code "200" it scans the data array for the
     * entry with the fixed name and opens Upgrade2 as soon as that entry's app_version differs
     * from the installed versionName, whether it is higher or lower. Other codes show the server
     * message, parse errors are only printed, and network failures show a toast.
     */
    private void isUpgrade() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "http://www.update.example/api/index/updateAndroid",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // getString coerces non-string values, so a numeric 200 in the JSON
                            // also compares equal to "200".
                            String code = object.getString("code");
                            String message = object.getString("message");
                            if (code.equals("200")) {
                                JSONArray data = object.getJSONArray("data");
                                JSONObject datum;
                                // Example: with two entries where only the second has the matching
                                // name and app_version "1.2", and versionName "1.1", the upgrade
                                // screen opens once and the method returns; with equal versions
                                // the loop ends and nothing happens.
                                for (int i = 0; i < data.length(); i++) {
                                    datum = (JSONObject) data.get(i);
                                    if (datum.getString("name").equals("长马路影")) {
                                        if (!datum.getString("app_version").equals(packageInfo.versionName)) {
                                            Intent intent = new Intent(DVRActivity.this, Upgrade2.class);
                                            startActivity(intent);
                                            return;
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(DVRActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(DVRActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                });
        // 10 s timeout and 0 retries, so the backoff multiplier never applies.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VLCApplication.queue.add(stringRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each of the three bottom buttons maps to one navigation method; other ids are ignored.
        int id = v.getId();
        if (id == R.id.txt_dash_cam) {
            toAddDevice();
        } else if (id == R.id.txt_album) {
            toLocal();
        } else if (id == R.id.txt_me) {
            toMe();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CCLog.e(TAG, "onActivityResult requestCode:" + requestCode);
        // Any returning child clears the lock first, so the follow-up navigation below is allowed
        // to launch the next screen.
        left = false;
        // The settings screen picks the next step through its result code: 1 opens add-device, 2
        // opens the album, and any other value does nothing.
        if (requestCode == REQUEST_CODE_ME) {
            if (resultCode == REQUEST_CODE_ADD) {
                CCLog.e("add device");
                toAddDevice();
            } else if (resultCode == REQUEST_CODE_LOCAL) {
                toLocal();
            }
        } else if (requestCode == REQUEST_CODE_ADD) {
            if (VLCApplication.getWifiSsid() == 0) {
                checkSN();
            } else {
                disableDeviceWifi();
            }
        }
    }

    /**
     * Called once at startup: if any listed permission is missing, an explanation dialog offers to
     * start the system request. Cancelling only closes it, and toAddDevice and toLocal can ask
     * again later.
     */
    public void requestPermission(final Activity context) {
        final String perms[];
        // From TIRAMISU on, storage access is split into per-media permissions, so the read/write
        // storage pair is requested only below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            perms = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            };
        } else {
            perms = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }

        if (!EasyPermissions.hasPermissions(this, perms)) {
            showTipDialog(getString(R.string.dialog_before_run_message));
            // showTipDialog must run first, because it replaces the dialog field that these
            // listeners use.
            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    EasyPermissions.requestPermissions(DVRActivity.this, getString(R.string.dialog_before_run_message),
                            REQUEST_CODE_PERMISSION, perms);
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        CCLog.i(TAG, "onRequestPermissionsResult");
        // Passes the results to EasyPermissions with this screen as receiver; the class implements
        // none of its callback interfaces, so a grant takes effect on the next button tap.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onBackPressed() {
        // Ends the whole process instead of finishing only this screen.
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver is null-checked because mConnectionReceiver exists only after checkSN, and
        // each is cleared once unregistered.
        if (mHomeKeyReceiver != null) {
            unregisterReceiver(mHomeKeyReceiver);
            mHomeKeyReceiver = null;
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mConnectionReceiver != null) {
            unregisterReceiver(mConnectionReceiver);
            mConnectionReceiver = null;
        }
    }

    /**
     * Registers the connection receiver once and resets its checked state. It contacts the server
     * only when the active network is an available mobile connection; no network, an unavailable
     * one, or any other type falls through to disableDeviceWifi. Example: on Wi-Fi only, the type
     * is TYPE_WIFI, so the saved device network is disabled.
     */
    private void checkSN() {
        CCLog.i(TAG, "checkSN");
        if (mConnectionReceiver == null) {
            mConnectionReceiver = new ConnectionChangeReceiver(DVRActivity.this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(mConnectionReceiver, filter);
        }
        mConnectionReceiver.hasChecked(false);
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (null != networkInfo) {
            //为空则没有网络连接
            if (networkInfo.isAvailable()) {
                Log.i(TAG, "1. networkInfo.isAvailable");
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    Log.i(TAG, "2. 4G checkSNWithServer");
                    mConnectionReceiver.checkSNWithServer();
                    return;// 当前联网类型为4G网络
                }
            }
        }
        Log.i(TAG, "3. disableDeviceWifi");
        disableDeviceWifi();
    }

    /**
     * Finds the SSID saved under "ssid" among the configured networks and disables the first
     * match. Both the raw and the quoted form are tested: a saved value of X in quotes matches a
     * configuration SSID of plain X through the second test, and an identically stored form
     * through the first.
     */
    private void disableDeviceWifi() {
        String devWifi = preferences.getString("ssid", "");
        //获取WifiManager
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
        if (null != wifiConfigurations) {
            for (WifiConfiguration conf : wifiConfigurations) {
                CCLog.i("MainActivity disableNetwork    conf=" + conf.SSID + "====devWifi=" + devWifi);
                if (devWifi.equals(conf.SSID) || (devWifi.equals("\"" + conf.SSID + "\""))) {
                    CCLog.i("MainActivity disableNetwork");
                    wifiManager.disableNetwork(conf.networkId);
                    // Above M means API 24 and later. Only there is the current connection
                    // dropped as well.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        wifiManager.disconnect();
                    }
                    // Stops after the first match, so at most one network is disabled.
                    break;
                }
            }
        }
    }

    /**
     * Opens add-device only when every listed permission is held and no other child screen is
     * pending, passing "recOrPhoto" as "video"; otherwise it shows the same explanation dialog as
     * requestPermission.
     */
    private void toAddDevice() {
        final String perms[];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            perms = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            };
        } else {
            perms = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (!left) {
                left = true;
                Intent addIntent = new Intent(DVRActivity.this, AddDeviceActivity.class);
                addIntent.putExtra("recOrPhoto", "video");
                startActivityForResult(addIntent, REQUEST_CODE_ADD);
            }
        } else {
            showTipDialog(getString(R.string.dialog_before_run_message));
            dialog.setOnBtnClickL(new OnBtnClickL() {
                                      @Override
                                      public void onBtnClick() {
                                          dialog.dismiss();
                                          EasyPermissions.requestPermissions(DVRActivity.this, getString(R.string.dialog_before_run_message),
                                                  REQUEST_CODE_PERMISSION, perms);
                                      }
                                  },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Same permission gate and launch lock as toAddDevice, but opens LocalActivity with no extras.
     */
    private void toLocal() {
        final String perms[];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            perms = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            };
        } else {
            perms = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (!left) {
                left = true;
                Intent localIntent = new Intent(DVRActivity.this, LocalActivity.class);
                startActivityForResult(localIntent, REQUEST_CODE_LOCAL);
            }
        } else {
            showTipDialog(getString(R.string.dialog_before_run_message));
            dialog.setOnBtnClickL(new OnBtnClickL() {
                                      @Override
                                      public void onBtnClick() {
                                          dialog.dismiss();
                                          EasyPermissions.requestPermissions(DVRActivity.this, getString(R.string.dialog_before_run_message),
                                                  REQUEST_CODE_PERMISSION, perms);
                                      }
                                  },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Settings need no permissions, so only the launch lock applies; its result code drives the
     * next step in onActivityResult.
     */
    private void toMe() {
        if (!left) {
            left = true;
            Intent meIntent = new Intent(DVRActivity.this, MeActivity.class);
            startActivityForResult(meIntent, REQUEST_CODE_ME);
        }
    }

    /**
     * Builds a new two-button dialog on each call and stores it in dialog; callers attach the
     * button listeners after this returns, in mStringBts order: confirm, then cancel.
     */
    private void showTipDialog(String message) {
        dialog = new NormalDialog(DVRActivity.this);
        dialog.title(getString(R.string.tip));
        dialog
                .isTitleShow(true)
                .cornerRadius(5)//
                .content(message)//
                .contentGravity(Gravity.CENTER)
                .btnTextSize(15.5f, 15.5f)//
                .widthScale(0.85f)//
                .btnText(mStringBts);
        dialog.show();
        // A tap outside does not close it, so the dialog waits for one of its buttons.
        dialog.setCanceledOnTouchOutside(false);
    }
}
