/*
 * Tests the home screen from a fresh launch of MainActivity. Each test writes the accepted EULA
 * and a one-camera history, optionally starts CameraStandIn instances as cameras, joins their
 * Wi-Fi through TestSupport, and then polls card views, shared preferences and Robolectric's
 * latest dialog or toast until the expected state appears. freshProcess resets the static
 * DeviceConfig and BaseFragment fields, which would otherwise carry state from earlier tests in
 * the JVM. Card views are found through the home ViewPager, and cardText gives null until a card
 * is bound, so awaits keep polling instead of failing early.
 */
package com.evlatra.cvr.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import app.device.DeviceConfig;
import app.home.BaseFragment;

import com.evlatra.cvr.R;
import com.evlatra.cvr.TestSupport;
import com.evlatra.cvr.settings.data.DefaultConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.Socket;

import stubs.camera.CameraStandIn;

/** The home screen from the program's start: the camera handshake, its card, removing it, the rating card, camera events. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private CameraStandIn camera;
    /**
     * Used only by the dual-camera test, where it listens on 127.0.0.2.
     */
    private CameraStandIn subCamera;
    private ActivityController<MainActivity> controller;
    /**
     * Set by startAtHome once the home destination is reached.
     */
    private HomeFragment home;

    /** Each test is a fresh start of the program: the app statics as a new process has them. */
    @Before
    public void freshProcess() {
        TestSupport.freshViewModelFactory();
        DeviceConfig.vendor = "NOVATEK";
        DeviceConfig.INSTANCE.setSettingsEnabled("0");
        // Cleared so a second camera's address from an earlier test can't satisfy the dual-camera
        // assertion.
        DeviceConfig.secondaryIp = "";
        DeviceConfig.selectedMode = 0;
        // A new DefaultConfig replaces any primary config an earlier test left behind.
        DeviceConfig.INSTANCE.setPrimaryConfig(new DefaultConfig());
        BaseFragment.timeCheckEnabled = false;
    }

    @After
    public void tearDown() {
        // Each part is stopped only if this test created it.
        if (controller != null) controller.pause().stop().destroy();
        if (camera != null) camera.stop();
        if (subCamera != null) subCamera.stop();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the program with the EULA accepted and one camera (by its SSID) in the history, so the splash goes home. */
    private void startAtHome(String ssid) {
        // Mode 0 is Context.MODE_PRIVATE, the same store the program reads.
        context().getSharedPreferences("EULA_ACCEPT", 0).edit().putBoolean("KEY_BOOLEAN", true).commit();
        // The history holds only the SSID under the test BSSID; the handshake fills in DP_MODEL,
        // which several tests then look for.
        context().getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", 0).edit().putString("KEY_STRING",
                "{\"" + TestSupport.CAMERA_BSSID + "\":{\"DP_WIFI_SSID\":\"" + ssid + "\"}}").commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The splash reaches home by itself because the EULA is accepted and the history is not
        // empty.
        TestSupport.await("home screen", 10, () -> destination() == R.id.nav_home);
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        home = (HomeFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Starts the stand-in as the given camera and the program on its Wi-Fi, and waits for the card to show it connected. */
    private void connect(String chipset, String model, String ssid) throws Exception {
        camera = CameraStandIn.start("--chipset", chipset, "--model", model);
        TestSupport.joinCameraWifi(ssid);
        startAtHome(ssid);
        String connected = context().getString(R.string.connected);
        // connected.equals(null) is false, so an unbound card keeps the await polling.
        TestSupport.await("card shows connected", 15, () -> connected.equals(cardText(R.id.wifi_connection_status_text)));
    }

    private int destination() {
        return Navigation.findNavController(controller.get(), R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    private String cardText(int id) {
        // A null view means the ViewPager has not bound the card yet.
        TextView view = home.getViewPager().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static String history() {
        return context().getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", 0).getString("KEY_STRING", "");
    }

    /** The texts of the latest dialog shown. */
    private static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        // With no dialog shown yet, the result stays "".
        if (dialog != null) collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Texts are joined with '|', e.g. "Title|Message|OK|", and callers check with contains.
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            // Walks the whole view tree depth first, so texts nested in layouts are included.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void novatekCameraIsConnectedAndShownWithItsModel() throws Exception {
        connect("novatek", "DP5540", "DP10_0001");

        // The title shows the SSID from the history, not the model name.
        assertEquals("DP10_0001", cardText(R.id.model_title));
        ImageView picture = home.getViewPager().findViewById(R.id.model_pic);
        assertEquals(context().getDrawable(R.drawable.img_select_device_dp10).getConstantState(), picture.getDrawable().getConstantState());
        // Passing the history as the message shows its actual content when the assertion fails.
        assertTrue(history(), history().contains("\"DP_MODEL\":\"DP5540\""));
    }

    @Test
    public void altekCameraIsFoundByDiscoveryAfterTheHttpTries() throws Exception {
        connect("altek", "DP200", "DP200_0001");

        assertTrue(history(), history().contains("\"DP_MODEL\":\"DP200A\""));
        assertTrue(context().getSharedPreferences("HAS_CONNECTED_ALTEK", 0).getBoolean("KEY_BOOLEAN", false));
    }

    @Test
    public void secondCameraIsFoundThroughTheFirst() throws Exception {
        // The first camera runs in dual-cam mode on the default address; the second listens on
        // 127.0.0.2.
        camera = CameraStandIn.start("--chipset", "novatek", "--model", "DP5550", "--dualcam", "1");
        subCamera = CameraStandIn.start("--chipset", "novatek", "--model", "DP5540", "--bind", "127.0.0.2");
        // the phone (here 127.0.0.1, which is also the first camera's address) and then the second
        // camera are clients on the first camera's Wi-Fi
        joinFirstCamera("127.0.0.1");
        joinFirstCamera("127.0.0.2");
        TestSupport.joinCameraWifi("DP250_0001");
        startAtHome("DP250_0001");

        TestSupport.await("second camera online", 15, () -> context().getString(R.string.online).equals(cardText(R.id.sub_cam_connection_status)));
        // The program kept the second camera's address after finding it.
        assertEquals("127.0.0.2", DeviceConfig.secondaryIp);
    }

    private static void joinFirstCamera(String client) throws Exception {
        try (Socket joined = new Socket("127.0.0.1", 80, InetAddress.getByName(client), 0)) {
            joined.getOutputStream().write("GET /standin/card?status=0 HTTP/1.0\r\n\r\n".getBytes());
            joined.getInputStream().readAllBytes();
        }
    }

    @Test
    public void cameraWifiPasswordIsKeptOnConnect() throws Exception {
        camera = CameraStandIn.start("--chipset", "novatek", "--model", "DP5540");
        // the password was changed on the camera itself
        new java.net.URL("http://127.0.0.1/?custom=1&cmd=5034&str=secret123").openStream().close();
        TestSupport.joinCameraWifi("DP10_0001");
        startAtHome("DP10_0001");

        // The password set on the camera ends up under DP_WIFI_PASSWORD in the history.
        TestSupport.await("password kept", 15, () -> history().contains("\"DP_WIFI_PASSWORD\":\"secret123\""));
    }

    @Test
    public void cameraNotAnsweringEndsInTheFailureNotice() {
        TestSupport.joinCameraWifi("DP10_0001");
        startAtHome("DP10_0001");

        // two HTTP tries, two discovery rounds (5 s per address), one more HTTP try, each 1 s apart
        TestSupport.await("failure notice", 60, () -> ShadowToast.showedToast(context().getString(R.string.string_reopen_drive_pro_and_turn_on_wifi)));
        // After the failure the card returns to its connect label and the progress dialog is
        // closed.
        assertEquals(context().getString(R.string.connect), cardText(R.id.wifi_connection_status_text));
        assertFalse(home.getProgressDialog().isShowing());
    }

    @Test
    public void removingTheOnlyCameraEmptiesTheList() {
        // No camera runs; the card comes only from the history.
        startAtHome("DP10_0001");
        TestSupport.await("card", 5, () -> cardText(R.id.model_title) != null);

        home.getViewPager().findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await("list emptied", 5, () -> home.viewModel.deviceList.getValue().isEmpty());

        // The history becomes an empty JSON object, not an empty string.
        assertEquals("{}", history());
        // With no camera left, the program moves on to the model menu.
        assertEquals(R.id.nav_model_menu, destination());
    }

    @Test
    public void badRatingOpensFeedback() {
        // With both counts at 1, the rating card appears on the home pager.
        context().getSharedPreferences("TIMES_OF_ENTER_IN_BROWSER", 0).edit().putInt("KEY_INTEGER", 1).commit();
        context().getSharedPreferences("TIMES_OF_ENTER_IN_LIVE_VIEW", 0).edit().putInt("KEY_INTEGER", 1).commit();
        TestSupport.joinCameraWifi("DP10_0001");
        startAtHome("DP10_0001");
        TestSupport.await("rating card", 5, () -> home.getViewPager().findViewById(R.id.img_rating_bad) != null);

        home.getViewPager().findViewById(R.id.img_rating_bad).performClick();
        TestSupport.await("feedback", 5, () -> destination() == R.id.nav_feedback);
        // Choosing a rating marks the app as rated as well as opening feedback.
        assertTrue(context().getSharedPreferences("APP_RATED", 0).getBoolean("KEY_BOOLEAN", false));
    }

    @Test
    public void cardFullAndEmergencyRecordingAreShown() throws Exception {
        connect("novatek", "DP5540", "DP10_0001");

        // dialogTexts reads only the latest dialog, so each event is awaited before the next is
        // sent.
        camera.event(-7);
        TestSupport.await("card full dialog", 10, () -> dialogTexts().contains(context().getString(R.string.sd_card_status_full_storage)));
        camera.event(-26);
        TestSupport.await("emergency dialog", 10, () -> dialogTexts().contains(context().getString(R.string.emergency_recording)));
    }

    @Test
    public void altekEmergencyRecordingComesOnTheEventSocket() throws Exception {
        connect("altek", "DP200", "DP200_0001");

        // For an Altek camera the same dialog is driven by this event on its event socket.
        camera.event(11);
        TestSupport.await("emergency dialog", 10, () -> dialogTexts().contains(context().getString(R.string.emergency_recording)));
    }

    @Test
    public void batteryLevelIsShownOnTheCard() throws Exception {
        connect("novatek", "DP5560", "DP20_0001");

        camera.event(10, "410");
        // A single first reading of 410 is enough for the full image.
        TestSupport.await("battery shown", 10, () -> batteryImage() == R.drawable.img_dp_batteryfull);
        // the value the camera sends while charging clears the readings kept for the average
        camera.event(10, "5");
        TestSupport.await("charging shown", 10, () -> batteryImage() == R.drawable.img_dp_charging);
        // Alone after the clear, 380 gives the half image, which shows the earlier 410 no longer
        // counts.
        camera.event(10, "380");
        TestSupport.await("half shown", 10, () -> batteryImage() == R.drawable.img_dp_batteryhalf);
        // the card shows the average of the readings (here 400 or a little less), not the last one
        camera.event(10, "420");
        TestSupport.await("average shown", 10, () -> batteryImage() == R.drawable.img_dp_homepag_75_percent_battery);
    }

    private int batteryImage() {
        ImageView battery = home.getViewPager().findViewById(R.id.status_battery);
        // 0 means absent or hidden, and -1 means a drawable outside this list, so awaits can tell
        // these apart from a wrong image.
        if (battery == null || battery.getVisibility() != View.VISIBLE) return 0;
        for (int id : new int[]{R.drawable.img_dp_batteryfull, R.drawable.img_dp_homepag_75_percent_battery,
                R.drawable.img_dp_batteryhalf, R.drawable.img_dp_batterylow, R.drawable.img_dp_charging}) {
            // Drawables from the same resource share one constant state, so identity comparison
            // identifies the resource.
            if (context().getDrawable(id).getConstantState() == battery.getDrawable().getConstantState()) return id;
        }
        return -1;
    }
}
