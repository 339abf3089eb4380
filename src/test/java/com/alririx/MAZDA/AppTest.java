/*
 * Robolectric tests drive the real activities and receivers through shadows. A local HttpServer,
 * set as the JVM's HTTP proxy, answers every outgoing plain HTTP request. answers maps a request
 * path to a reply body and asked records every request URI, so a test can both script the server
 * and check what was sent. Helpers start the home screen with or without permissions, open the
 * activity it started, pump the main looper under a time limit, and read texts and drawable ids.
 */
package com.alririx.MAZDA;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.*;
import android.net.wifi.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.alririx.MAZDA.CCkit.cckit.CCKit;
import com.alririx.MAZDA.ccadk.dvr.*;
import com.sun.net.httpserver.HttpServer;
import com.wellarel.dzplayer.view.DZVideoView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.videolan.libvlc.VLCApplication;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

/** The app's jobs as Android starts them, with the test's own server as the proxy. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The runtime permissions the home screen asks for. home(true) grants all of them, and the
     * first test compares the requested array against this exact order.
     */
    private static final String[] PERMS = {ACCESS_FINE_LOCATION, READ_MEDIA_AUDIO, READ_MEDIA_IMAGES, READ_MEDIA_VIDEO};
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("myPref", 0);
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * Concurrent collections, because the server's handler runs on its own thread while the
     * assertions read on the test thread.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path. It logs the full URI with its query and always replies
        // with status 200, so the app sees an error code only inside the JSON.
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            // An unmapped path gets an empty body, which is not valid JSON.
            byte[] body = answers.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // These properties send the app's plain HTTP requests to this server whatever host they
        // name, so the app's server address needs no change.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        // Every test starts with version 1.0 reported, which upgradeCheck expects to start no
        // upgrade screen.
        upgradeTo("1.0");
    }

    @After
    public void stop() {
        server.stop(0);
        // The queue is a static: it outlives each test's application.
        if (VLCApplication.queue != null) {
            // Pending requests are cancelled before the queue stops, so a late reply cannot reach
            // the next test. Setting the field to null lets queueCheck build a fresh queue.
            VLCApplication.queue.cancelAll(request -> true);
            VLCApplication.queue.stop();
            VLCApplication.queue = null;
        }
    }

    private void upgradeTo(String version) {
        // Android's org.json accepts single quotes. The version under test goes in the second
        // entry of the data list.
        answers.put("/api/index/updateAndroid", "{'code':'200','message':'','data':[{'name':'x','app_version':'0'},"
                + "{'name':'\\u957f\\u9a6c\\u8def\\u5f71','app_version':'" + version + "'}]}");
    }

    private DVRActivity home(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        }
        // setup() creates, starts, resumes and shows the activity, so dialogs and requests started
        // at launch already exist when it returns.
        return Robolectric.buildActivity(DVRActivity.class).setup().get();
    }

    private static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity consumes the intent, so following two screens needs two starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started class is built by name with the same intent, so its extras arrive as they
        // would on a device.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Idles the main looper until done, at most steps times 50 ms. */
    private static boolean idle(int steps, BooleanSupplier done) throws Exception {
        // The loop stops as soon as done holds. The sleep gives Volley's background threads time
        // to deliver, and idle then runs the callbacks they post, so steps of 40 wait about 2 s
        // and steps of 200 about 10 s.
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Robolectric delivers receivers on the main looper, so idling makes the broadcast land
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(View player, int id) {
        // The result is the resource id the drawable was created from, so icons can be compared by
        // id.
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tipConfirmAsksForPermissionsAndCancelAsksNothing() {
        // Without granted permissions the home screen opens with a tip dialog, which is the latest
        // dialog read next.
        DVRActivity home = home(false);
        ArrayList<View> buttons = new ArrayList<>();
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tip.findViewsWithText(buttons, "Cancel", View.FIND_VIEWS_WITH_TEXT);
        // Cancel must close the tip and request no permission.
        buttons.get(0).performClick();
        assertFalse(tip.isShown());
        assertNull(shadowOf(home).getLastRequestedPermission());
        // Tapping album without permissions brings up the tip again.
        home.findViewById(R.id.txt_album).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(buttons, "OK", View.FIND_VIEWS_WITH_TEXT);
        // buttons still holds the first dialog's Cancel at index 0, so the new dialog's OK is
        // appended at index 1.
        buttons.get(1).performClick();
        assertArrayEquals(PERMS, shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void upgradeCheck() throws Exception {
        DVRActivity same = home(false);
        // With the server reporting 1.0, nothing may be started within about 2 s.
        assertFalse(idle(40, () -> shadowOf(same).peekNextStartedActivity() != null));
        // A higher version must make the home screen start Upgrade2.
        upgradeTo("9.9");
        DVRActivity other = home(false);
        assertTrue(idle(200, () -> shadowOf(other).peekNextStartedActivity() != null));
        assertEquals(Upgrade2.class, follow(other).getClass());

        // The reply still has HTTP status 200, so only the JSON code marks the failure, and its
        // message must show as a toast.
        answers.put("/api/index/updateAndroid", "{'code':'500','message':'Busy'}");
        home(false);
        assertTrue(idle(200, () -> ShadowToast.showedToast("Busy")));
        // Once the server stops, connections through the proxy are refused and the app must show
        // its network-error toast.
        server.stop(0);
        home(false);
        assertTrue(idle(200, () -> ShadowToast.showedToast(app.getString(R.string.network_error))));
    }

    @Test
    public void refusedSnStaysIllegalAndIsCheckedOncePerRound() throws Exception {
        // The SN is stored with quote marks, as AddDeviceActivity stores it, so the request below
        // carries the quotes percent-encoded.
        prefs.edit().putBoolean("legal", false).putString("ssid", "\"Cam 1\"").commit();
        answers.put("/api/index/checkSN", "{'code':'403','message':'Refused'}");
        // Launching the home screen alone triggers the SN check, with no connectivity broadcast,
        // and the toast proves the refusal arrived.
        home(false);
        assertTrue(idle(200, () -> ShadowToast.showedToast("Refused")));
        // A request through a proxy carries the absolute URI, so asked holds the host as well as
        // the encoded query.
        assertTrue(asked.contains("http://www.update.example/api/index/checkSN?sn=%22Cam%201%22"));
        // "legal" was false before the check, and a default of true shows that the key is still
        // present and still false.
        assertFalse(prefs.getBoolean("legal", true));
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // By now the launch has made two requests, the update check and the SN check. A third
        // within about 1 s would mean the broadcast checked the SN again.
        assertFalse(idle(20, () -> asked.size() > 2));
    }

    @Test
    public void dashCamEntryPicksTheWifiAndHomeLeavesIt() throws Exception {
        WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = "\"Cam\"";
        // The shadow hands back the network id that the later checks and removal use.
        int id = wifi.addNetwork(conf);
        DVRActivity home = home(true);
        home.findViewById(R.id.txt_dash_cam).performClick();
        // A second tap must not start a second screen, which the null check after follow confirms.
        home.findViewById(R.id.txt_dash_cam).performClick();
        Intent intent = shadowOf(home).peekNextStartedActivity();
        assertEquals("video", intent.getStringExtra("recOrPhoto"));
        Activity add = follow(home);
        assertNull(shadowOf(home).getNextStartedActivity());
        ((ListView) add.findViewById(R.id.list_wifi)).performItemClick(null, 0, 0);
        assertEquals("\"Cam\"", prefs.getString("ssid", ""));
        // Picking the network must enable it, open the session and close the add screen together.
        assertTrue(shadowOf(wifi).isNetworkEnabled(id) && CCKit.getInstance().isConnect() && add.isFinishing());

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cam");
        shadowOf(wifi).setConnectionInfo(info);
        // The phone now reports being on Cam. Passing RESULT_OK back to the home screen for the
        // add request must leave the saved network disabled.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        assertFalse(shadowOf(wifi).isNetworkEnabled(id));
        wifi.removeNetwork(id);
        // With the only saved network removed, a fresh add screen must show the no-Wi-Fi text.
        add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        assertEquals(View.VISIBLE, add.findViewById(R.id.txt_no_wifi).getVisibility());
    }

    @Test
    public void meChoicesOpenTheirScreensAndHelpPages() throws Exception {
        DVRActivity home = home(true);
        // Each pass opens Me, taps a choice and hands Me's result code back to home as a device
        // would. It then checks which screen home starts next.
        for (int choice : new int[]{R.id.txt_add_device, R.id.txt_album}) {
            home.findViewById(R.id.txt_me).performClick();
            Intent intent = shadowOf(home).peekNextStartedActivity();
            Activity me = follow(home);
            me.findViewById(choice).performClick();
            // receiveResult needs the intent that started Me, so that home gets the matching
            // request code.
            shadowOf(home).receiveResult(intent, shadowOf(me).getResultCode(), null);
            intent = shadowOf(home).peekNextStartedActivity();
            assertEquals(choice == R.id.txt_album ? LocalActivity.class : AddDeviceActivity.class, follow(home).getClass());
            // Cancelling the opened screen returns home to its first state before the next pass.
            shadowOf(home).receiveResult(intent, Activity.RESULT_CANCELED, null);
        }
        Activity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        String[] titles = {"Functions", "Attention", "Common problems"};
        int[] entries = {R.id.txt_foremost, R.id.txt_attention, R.id.txt_problem};
        // Each help entry must open a page with the right title and a body free of raw markup, and
        // its back button must close the page.
        for (int i = 0; i < 3; i++) {
            me.findViewById(entries[i]).performClick();
            Activity help = follow(me);
            // The body is found by its place in the layout: the second child of the back button's
            // grandparent.
            View body = ((ViewGroup) help.findViewById(R.id.left_btn).getParent().getParent()).getChildAt(1);
            assertTrue(text(help, R.id.toolbar_title).equals(titles[i]) && !((TextView) body).getText().toString().contains("<"));
            help.findViewById(R.id.left_btn).performClick();
            assertTrue(help.isFinishing());
        }
        // TYPE_USE is reached here only through the extra, and its page must share the Functions
        // title.
        Intent use = new Intent().putExtra("type", DescriptionActivity.TYPE_USE);
        assertEquals("Functions", text(Robolectric.buildActivity(DescriptionActivity.class, use).setup().get(), R.id.toolbar_title));
    }

    @Test
    public void homeShowsTitleAndEntriesAndWatchesUntilDestroyed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        // The controller is kept so the test can destroy the activity later.
        var controller = Robolectric.buildActivity(DVRActivity.class).setup();
        DVRActivity home = controller.get();
        assertEquals("Dash Cam Dash cam Album Me", text(home, R.id.toolbar_title) + " " + text(home, R.id.txt_dash_cam)
                + " " + text(home, R.id.txt_album) + " " + text(home, R.id.txt_me));
        // INVISIBLE hides the back button but keeps its space in the toolbar.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.left_btn).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        CCKit kit = CCKit.getInstance();
        kit.setConnect(true);
        // While home is alive, a close-system-dialogs broadcast with reason homekey must close the
        // session.
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertFalse(kit.isConnect());
        Intent wifiOff = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
        // With the session already closed, Wi-Fi turning off must toast nothing.
        broadcast(wifiOff);
        assertNull(ShadowToast.getLatestToast());
        kit.setConnect(true);
        // With the session open, the same broadcast must close it and toast.
        broadcast(wifiOff);
        assertEquals(app.getString(R.string.device_disconnected), ShadowToast.getTextOfLatestToast());
        // After destroy, neither broadcast may change the session, so the receivers must no longer
        // be active.
        controller.destroy();
        kit.setConnect(true);
        broadcast(wifiOff);
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(kit.isConnect());
    }

    @Test
    public void albumPlaysTheVideoTappedWithItsControls() throws Exception {
        Activity album = Robolectric.buildActivity(LocalActivity.class).setup().get();
        // There is no file yet, so the empty text must show.
        assertEquals(View.VISIBLE, album.findViewById(R.id.txt_no_video).getVisibility());
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "clip.mp4");
        file.createNewFile();
        // Robolectric's MediaPlayer needs media info registered for the path: 60000 ms long, with
        // a preparation delay of 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A new screen is built because the folder is read when the fragment loads its data.
        album = Robolectric.buildActivity(LocalActivity.class).setup().get();
        ((ListView) album.findViewById(R.id.list_video)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        DZVideoView player = album.findViewById(R.id.video_view);
        View small = player.findViewById(R.id.iv_small_state);
        View top = player.findViewById(R.id.layout_top_view);
        // Playing must show the pause icon on the small button and hide the big start button.
        assertEquals(R.drawable.ic_small_pause, icon(player, R.id.iv_small_state));
        assertEquals(View.GONE, player.findViewById(R.id.start).getVisibility());

        // Five seconds without a touch must hide the top bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, top.getVisibility());
        small.performClick();
        assertEquals(R.drawable.ic_small_play, icon(player, R.id.iv_small_state));
        // VISIBLE is 0, INVISIBLE 4 and GONE 8, so the OR of the two visibilities is 0 only when
        // both views are visible.
        assertEquals(View.VISIBLE, player.findViewById(R.id.start).getVisibility() | top.getVisibility());
        small.performClick();
        // After the second tap resumes playback, the top bar is hidden by hand. The next pause
        // must leave it hidden.
        top.setVisibility(View.INVISIBLE);
        small.performClick();
        assertEquals(View.INVISIBLE, top.getVisibility());

        // A path with no file behind it must end with the error icon on the start button after a
        // tap.
        player.setUp(file.getPath() + "x", false, "x");
        small.performClick();
        assertEquals(com.shuyu.gsyvideoplayer.R.drawable.video_click_error_selector, icon(player, R.id.start));
    }
}
