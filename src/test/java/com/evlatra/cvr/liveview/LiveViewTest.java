/*
 * Drives MainActivity under Robolectric against a CameraStandIn on the loopback address, from a
 * launch with seeded shared preferences through the home card to the live view. Each test starts
 * its camera, then calls startAtHome to seed preferences and join the camera's Wi-Fi, then
 * openLiveView to wait for the card's status and click its live view button. It then polls with
 * TestSupport.await for the effect in the WebView's page, the camera's card folder or the loading
 * dialog. The controller and camera fields are shared by the test and tearDown, which releases
 * whatever the test left set.
 */
package com.evlatra.cvr.liveview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import app.device.DeviceConfig;

import com.evlatra.cvr.R;
import com.evlatra.cvr.TestSupport;
import com.evlatra.cvr.home.HomeFragment;
import com.evlatra.cvr.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.camera.CameraStandIn;

/** The live view from the program's start: the stream page, snapshot, recording stopped and restarted, the second camera. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    /**
     * Application-wide, so preferences written through it are the ones the launched activity reads
     * by the same names.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by each test once started; a test that stops the camera itself sets it back to null so
     * tearDown does not stop it twice.
     */
    private CameraStandIn camera;
    private CameraStandIn subCamera;
    /**
     * Null until startAtHome launches the activity, so tearDown skips it when a test fails before
     * launch.
     */
    private ActivityController<MainActivity> controller;

    /** Each test is a fresh start of the program: the app statics as a new process has them. */
    @Before
    public void freshProcess() {
        // Statics outlive each test in the same JVM, so the view-model factory and the
        // DeviceConfig fields are reset before any activity is built.
        TestSupport.freshViewModelFactory();
        DeviceConfig.vendor = "NOVATEK";
        DeviceConfig.INSTANCE.setSettingsEnabled("0");
        DeviceConfig.secondaryIp = "";
        DeviceConfig.selectedMode = 0;
        DeviceConfig.INSTANCE.setPrimaryConfig(new com.evlatra.cvr.settings.data.DefaultConfig());
        app.home.BaseFragment.timeCheckEnabled = false;
    }

    @After
    public void tearDown() {
        // The activity is driven down in lifecycle order first, then each camera is stopped; a
        // null field means that part was never started or was already stopped.
        if (controller != null) controller.pause().stop().destroy();
        if (camera != null) camera.stop();
        if (subCamera != null) subCamera.stop();
    }

    /**
     * Looked up on every call, since each test builds a new activity.
     */
    private NavController nav() {
        return Navigation.findNavController(controller.get(), R.id.nav_host_fragment);
    }

    /**
     * The primary navigation fragment of the host's child manager is the destination on screen; it
     * can be null or of another type during navigation, so callers only test it with instanceof.
     */
    private Fragment current() {
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Launches the program with one camera (by its SSID) in the history, so the splash goes home. */
    private HomeFragment startAtHome(String ssid) {
        // Written with commit() rather than apply() so the values are stored before setup() builds
        // the activity that reads them.
        context.getSharedPreferences("EULA_ACCEPT", 0).edit().putBoolean("KEY_BOOLEAN", true).commit();
        context.getSharedPreferences("apppref", 0).edit().putBoolean("LIVE_VIEW_TUTORIAL_ENABLE", false).commit();
        // the firmware announcement is postponed until tomorrow, so the splash goes straight home
        context.getSharedPreferences("LOCK_DATABASE_UPDATE_ANNOUNCEMENT", 0).edit().putString("KEY_STRING",
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + 86400000L)).commit();
        // One JSON entry mapping the test BSSID to the SSID, e.g. for DP10_0001:
        // {"<CAMERA_BSSID>":{"DP_WIFI_SSID":"DP10_0001"}}.
        context.getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", 0).edit().putString("KEY_STRING",
                "{\"" + TestSupport.CAMERA_BSSID + "\":{\"DP_WIFI_SSID\":\"" + ssid + "\"}}").commit();
        // The Wi-Fi join comes before setup() so it is in place from the activity's start.
        TestSupport.joinCameraWifi(ssid);
        // Robolectric's setup() runs create, start, postCreate, resume and visible, so the
        // activity is resumed when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.await("home screen", 10, () -> current() instanceof HomeFragment);
        return (HomeFragment) current();
    }

    /** Waits until the camera's card shows the given status, then opens the live view from the card. */
    private Fragment openLiveView(HomeFragment home, int statusView, int status, int destination) {
        // Resolved once, so the poll compares plain text with the card's view.
        String expected = context.getString(status);
        // Until the card view exists cardText gives an empty string and the poll keeps waiting,
        // for up to 30 seconds.
        TestSupport.await("card shows " + expected, 30, () -> cardText(home, statusView).equals(expected));
        // findViewById returns the first match in the pager's tree, so that card's button is the
        // one clicked.
        home.getViewPager().findViewById(R.id.live_view_btn_iv).performClick();
        // Waits for both the destination id and a primary fragment other than HomeFragment, so the
        // fragment returned is the new screen and not the home screen still in place.
        TestSupport.await("live view", 5, () -> nav().getCurrentDestination().getId() == destination && !(current() instanceof HomeFragment));
        return current();
    }

    private LiveViewFragment openLiveView() {
        // Single-camera path: SSID DP10_0001, the Wi-Fi status text must read connected, and the
        // destination is nav_liveview; the cast holds only for that destination.
        return (LiveViewFragment) openLiveView(startAtHome("DP10_0001"), R.id.wifi_connection_status_text, R.string.connected, R.id.nav_liveview);
    }

    private static String cardText(HomeFragment home, int id) {
        TextView text = home.getViewPager().findViewById(id);
        // An empty string while the view is not in the pager yet, so the polls compare without a
        // null check.
        return text == null ? "" : text.getText().toString();
    }

    /** The loaded stream page of a web view of the live view. */
    private static String page(android.webkit.WebView view) {
        // The shadow keeps the last loadData call; a null view or no loadData yet gives an empty
        // string, so contains() in the polls is simply false.
        return view == null || shadowOf(view).getLastLoadData() == null ? "" : shadowOf(view).getLastLoadData().data;
    }

    /** Whether the stand-in records, as the camera reports it (MOVIE_REC_STATUS). */
    private static boolean recording(String host) {
        // A plain HTTP GET to the camera's command interface on port 80; try-with-resources closes
        // the stream on both paths.
        try (java.io.InputStream in = new java.net.URL("http://" + host + "/?custom=1&cmd=7007").openStream()) {
            // Any reply without the value 1 counts as not recording.
            return new String(in.readAllBytes()).contains("<Value>1</Value>");
        } catch (java.io.IOException e) {
            // Rethrown as AssertionError, which fails the test and needs no throws clause.
            throw new AssertionError(e);
        }
    }

    private static int photos(CameraStandIn camera, String product) {
        // Counts the entries in <product>/DCIM under the camera's card directory, so a snapshot
        // shows as one more entry.
        return camera.card().toPath().resolve(product + "/DCIM").toFile().list().length;
    }

    @Test
    public void liveViewShowsTheCamerasStream() throws Exception {
        camera = CameraStandIn.start("--chipset", "novatek", "--model", "DP5540");
        LiveViewFragment live = openLiveView();

        // The page's img tag must point at port 8192 on the camera's address.
        TestSupport.await("stream page", 10, () -> page(live.getWebView()).contains("<img src=\"http://127.0.0.1:8192\""));
    }

    @Test
    public void liveViewShowsTheStreamAgainAfterPauseAndResume() throws Exception {
        camera = CameraStandIn.start("--chipset", "novatek", "--model", "DP5540");
        LiveViewFragment live = openLiveView();
        TestSupport.await("stream page", 10, () -> page(live.getWebView()).contains("<img src=\"http://127.0.0.1:8192\""));
        // Kept so the checks below can tell whether the same instance survives the pause.
        android.webkit.WebView view = live.getWebView();

        view.loadData("", "text/html", null); // so that the stream page below is the one loaded on resume
        controller.pause().resume(); // e.g. the user looks at a notification and comes back
        TestSupport.await("stream page again", 10, () -> page(live.getWebView()).contains("<img src=\"http://127.0.0.1:8192\""));
        // Resume must reuse the existing WebView: it is neither destroyed nor replaced in the
        // fragment.
        assertFalse("the live view's WebView was destroyed", shadowOf(view).wasDestroyCalled());
        assertSame(view, live.getWebView());
    }

    @Test
    public void snapshotAddsAPhotoToTheCard() throws Exception {
        camera = CameraStandIn.start("--chipset", "novatek", "--model", "DP5540");
        LiveViewFragment live = openLiveView();
        // Counted after the live view opened, so only the snapshot can add to it; this camera's
        // product folder is DP10.
        int before = photos(camera, "DP10");

        live.snapshotButton.performClick();
        // Exactly one new entry is expected; two would keep the poll waiting until the timeout.
        TestSupport.await("photo taken", 10, () -> photos(camera, "DP10") == before + 1);
        // The photo can land before the loading state clears, so that is waited for separately.
        TestSupport.await("wait dialog closed", 5, () -> !live.viewModel.loadingState.getValue());
    }

    @Test
    public void leavingForSettingsStopsRecordingAndTheLiveViewRestartsIt() throws Exception {
        camera = CameraStandIn.start("--chipset", "novatek", "--model", "DP5540");
        openLiveView();
        com.google.android.material.navigation.NavigationView drawer = controller.get().findViewById(R.id.nav_view);
        // The activity's single ProgressDialog carries both the stop and the start message, read
        // through the shadow.
        android.app.ProgressDialog dialog = controller.get().loadingDialog;

        // The camera's stop status can close the dialog in the same turn of the looper that gives it its message.
        String[] closedWith = new String[1];
        // Records the message at dismissal, so the check below still sees the stop text if the
        // dialog closed between polls.
        dialog.setOnDismissListener(closed -> closedWith[0] = String.valueOf(shadowOf(dialog).getMessage()));
        // performIdentifierAction fires the drawer item as a tap would, leaving the live view for
        // settings.
        drawer.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        String stopped = context.getString(R.string.stop_recording);
        // Takes the message from the dialog while it shows, or else the one captured on dismissal.
        TestSupport.await("stopping shown", 10, () -> stopped.equals(dialog.isShowing() ? String.valueOf(shadowOf(dialog).getMessage()) : closedWith[0]));
        // The camera itself must also report recording off.
        TestSupport.await("recording stopped", 5, () -> !recording("127.0.0.1"));

        drawer.getMenu().performIdentifierAction(R.id.nav_liveview, 0);
        String started = context.getString(R.string.start_recording);
        // Both the start message and the camera's own recording state are checked in one poll, so
        // either can come first.
        TestSupport.await("recording again", 10, () -> started.equals(String.valueOf(shadowOf(dialog).getMessage())) && recording("127.0.0.1"));
    }

    @Test
    public void dualCameraShowsBothStreamsAndSnapsBoth() throws Exception {
        camera = CameraStandIn.start("--chipset", "novatek", "--model", "DP5550", "--dualcam", "1");
        subCamera = CameraStandIn.start("--chipset", "novatek", "--model", "DP5540", "--bind", "127.0.0.2");
        HomeFragment home = startAtHome("DP250_0001");
        TestSupport.await("main camera connected", 30, () -> cardText(home, R.id.main_cam_connection_status).equals(context.getString(R.string.connected)));
        // the second camera joins the first one's Wi-Fi, which reports it
        try (java.net.Socket joined = new java.net.Socket("127.0.0.1", 80, java.net.InetAddress.getByName("127.0.0.2"), 0)) {
            joined.getOutputStream().write("GET /?custom=1&cmd=7001 HTTP/1.0\r\n\r\n".getBytes());
            // Reading to end of stream waits until the main camera has answered and closed.
            joined.getInputStream().readAllBytes();
        }
        camera.event(-31);
        // The sub camera's status must read online before the button is pressed; the destination
        // is the dual-camera live view.
        DualCamLiveViewFragment live = (DualCamLiveViewFragment) openLiveView(home, R.id.sub_cam_connection_status, R.string.online, R.id.nav_dualcam_liveview);
        // Each WebView must point at its own camera's address.
        TestSupport.await("both streams", 10, () -> page(live.getMainWebView()).contains("http://127.0.0.1:8192")
                && page(live.getSubWebView()).contains("http://127.0.0.2:8192"));
        // Main photos are counted under DP250, the sub camera's under DP10.
        int main = photos(camera, "DP250"), sub = photos(subCamera, "DP10");

        live.snapshotButton.performClick();
        // One tap must add exactly one photo on each card.
        TestSupport.await("photos taken", 10, () -> photos(camera, "DP250") == main + 1 && photos(subCamera, "DP10") == sub + 1);
    }

    @Test
    public void cameraGoneLeavesTheLiveViewForHome() throws Exception {
        camera = CameraStandIn.start("--chipset", "novatek", "--model", "DP5540");
        openLiveView();

        // the camera is switched off: its Wi-Fi goes with it
        camera.stop();
        // Null so tearDown does not stop it again.
        camera = null;
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // An empty WifiInfo leaves the connection info with no network.
        shadowOf(wifi).setConnectionInfo(org.robolectric.shadows.ShadowWifiInfo.newInstance());
        // The cast picks the Parcelable overload of putExtra, since the enum is also Serializable.
        context.sendBroadcast(new android.content.Intent("android.net.wifi.supplicant.STATE_CHANGE")
                .putExtra("newState", (android.os.Parcelable) android.net.wifi.SupplicantState.DISCONNECTED));
        // The live view must hand back to HomeFragment within 5 seconds.
        TestSupport.await("home", 5, () -> current() instanceof HomeFragment);
        HomeFragment home = (HomeFragment) current();
        String connect = context.getString(R.string.connect);
        // The card then reads connect instead of connected.
        TestSupport.await("card shows " + connect, 5, () -> cardText(home, R.id.wifi_connection_status_text).equals(connect));
    }
}
