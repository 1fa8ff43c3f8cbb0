/*
 * Robolectric tests of the drawer's support screens, the command log and the app update check, all
 * run through MainActivity. freshProcess resets process-wide state: the pending LogBuffer entries,
 * the DeviceConfig vendor and settings flag, and the EULA acceptance. Only tests that need them
 * start a CameraStandIn or a FeedbackStandIn, and tearDown stops whichever was started.
 * openFromDrawer starts the activity once, waits until it leaves nav_fw_sync, picks a drawer item
 * and returns the fragment shown.
 */
package com.evlatra.cvr.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import app.device.DeviceConfig;
import app.home.LogBuffer;

import com.evlatra.cvr.R;
import com.evlatra.cvr.TestSupport;
import com.evlatra.cvr.home.HomeFragment;
import com.evlatra.cvr.home.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import stubs.camera.CameraStandIn;
import stubs.feedback.FeedbackStandIn;

/** The drawer's support screens (feedback, help, about, notices), the app's command log and its update check. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private CameraStandIn camera;
    private FeedbackStandIn server;

    @Before
    public void freshProcess() {
        TestSupport.freshViewModelFactory();
        // LogBuffer.pending is static, so entries from earlier tests would leak into logs written
        // here.
        LogBuffer.pending.clear();
        DeviceConfig.vendor = "NOVATEK";
        // DeviceConfig is a static singleton; its vendor and settings flag are set anew for each
        // test.
        DeviceConfig.INSTANCE.setSettingsEnabled("0");
        app.getSharedPreferences("EULA_ACCEPT", Context.MODE_PRIVATE).edit().putBoolean("KEY_BOOLEAN", true).commit();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (camera != null) camera.stop();
        if (server != null) server.stop();
    }

    @Test
    public void feedbackWithAllFieldsReachesTheServerWithMessageAndLog() throws Exception {
        server = FeedbackStandIn.start();
        // One command line in the log format: timestamp, "CMD", then the command text with its
        // trailing space.
        Files.write(new File(app.getCacheDir(), "log.txt").toPath(), "2026-01-02_10:00:00.000,CMD,3014 \n".getBytes(StandardCharsets.UTF_8));
        // Joins a network that is not the camera's before the feedback screen opens.
        TestSupport.joinCameraWifi("HomeWifi");
        FeedbackFragment feedback = (FeedbackFragment) openFromDrawer(R.id.nav_feedback);
        feedback.getNameInput().setText("Ann Lee");
        feedback.getEmailInput().setText("ann@example.com");
        feedback.getSnInput().setText("1234567890");
        feedback.getMessageInput().setText("The clock resets after parking.");
        feedback.getSendButton().performClick();

        // The message field is cleared after a send, which marks the request as done.
        TestSupport.await("feedback sent", 10, () -> feedback.getMessageInput().getText().length() == 0);
        assertEquals(1, server.cases().size());
        // The fields sit under a DataModel object in the JSON the server received.
        JSONObject sent = new JSONObject(server.cases().get(0)).getJSONObject("DataModel");
        assertEquals("ann@example.com", sent.getString("CustEmail"));
        assertEquals("1234567890", sent.getString("SerialNo"));
        assertEquals("14", sent.getString("SrvType"));
        // The message travels Base64-encoded as UTF-8.
        assertEquals("The clock resets after parking.", new String(Base64.getDecoder().decode(sent.getString("LocalProb")), StandardCharsets.UTF_8));
        // FileLog decodes to JSON whose Command_Flow array maps each log line's timestamp to its
        // command. The line written above becomes CmdData "3014 ", trailing space kept.
        JSONObject log = new JSONObject(new String(Base64.getDecoder().decode(sent.getString("FileLog")), StandardCharsets.UTF_8));
        assertEquals("3014 ", log.getJSONArray("Command_Flow").getJSONObject(0).getJSONObject("2026-01-02_10:00:00.000").getString("CmdData"));
    }

    @Test
    public void feedbackWithoutMessageIsNotSent() throws Exception {
        server = FeedbackStandIn.start();
        TestSupport.joinCameraWifi("HomeWifi");
        FeedbackFragment feedback = (FeedbackFragment) openFromDrawer(R.id.nav_feedback);
        feedback.getNameInput().setText("Ann Lee");
        feedback.getEmailInput().setText("ann@example.com");
        // Whitespace alone does not count as a message.
        feedback.getMessageInput().setText("  ");

        assertFalse(feedback.getSendButton().isEnabled());
        feedback.getSendButton().performClick();
        // One second of main-looper time lets any send start before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotEquals(View.VISIBLE, feedback.getProgressBar().getVisibility());
        assertEquals(0, server.cases().size());
    }

    @Test
    public void helpAboutAndNoticesOpen() throws Exception {
        // help without Wi-Fi: the bundled offline page
        Fragment help = openFromDrawer(R.id.nav_help);
        assertEquals("file:///android_asset/sites/offline.html", shadowOf((WebView) help.getView().findViewById(R.id.webview)).getLastLoadedUrl());
        // Opening the asset throws if it is not bundled; the stream is closed at once.
        app.getAssets().open("sites/offline.html").close();

        Fragment about = openFromDrawer(R.id.nav_about);
        assertEquals("5.8", ((TextView) about.getView().findViewById(R.id.version)).getText().toString());
        about.getView().findViewById(R.id.tv_open_source).performClick();
        // The click replaces the about page with the notices page.
        Fragment notices = shownFragment();
        assertTrue(notices instanceof OpenSourceFragment);
        assertEquals("file:///android_asset/Statement.html", shadowOf((WebView) notices.getView().findViewById(R.id.webview)).getLastLoadedUrl());
        app.getAssets().open("Statement.html").close();
    }

    @Test
    public void commandLogIsWrittenOnPauseAndClearedWhenADayOld() throws Exception {
        // no storage permission (Android 13 and later grant none): the log is the app's own file
        camera = CameraStandIn.start("--chipset", "novatek", "--model", "DP5540");
        TestSupport.joinCameraWifi("DP10_0001");
        // The history maps the camera's BSSID to its SSID, so start goes to home and connects.
        app.getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", Context.MODE_PRIVATE).edit().putString("KEY_STRING",
                "{\"" + TestSupport.CAMERA_BSSID + "\":{\"DP_WIFI_SSID\":\"DP10_0001\"}}").commit();
        start();
        NavController nav = Navigation.findNavController(controller.get(), R.id.nav_host_fragment);
        TestSupport.await("home", 10, () -> nav.getCurrentDestination().getId() == R.id.nav_home);
        // the handshake with the camera is logged
        HomeFragment home = (HomeFragment) shownFragment();
        // Waits for the view model to report a connection, so the handshake's commands are in the
        // log.
        TestSupport.await("camera connected", 15, () -> Boolean.TRUE.equals(home.viewModel.getConnectResult().getValue()));
        File log = new File(app.getCacheDir(), "log.txt");

        // Pausing the activity writes the log.
        controller.pause();
        TestSupport.await("log written", 5, () -> log.exists() && read(log).contains(",CMD,"));
        controller.stop().destroy();
        // Set to null so tearDown does not pause and destroy this activity again.
        controller = null;

        // 25 hours back, so the file is more than a day old at the next start.
        assertTrue(log.setLastModified(System.currentTimeMillis() - 25 * 3600 * 1000L));
        start();
        // The new start removes the day-old log.
        TestSupport.await("old log cleared", 5, () -> !log.exists());
    }

    @Test
    public void appUpdateCheckWithoutAStoreLeavesTheProgramOnItsWay() {
        long before = System.currentTimeMillis();
        NavController nav = start();
        // The start stores the check's time, at or after the moment taken before start.
        assertTrue(app.getSharedPreferences("LAST_APP_UPDATE_TIME", Context.MODE_PRIVATE).getLong("KEY_LONG", 0) >= before);
        // Three seconds of main-looper time, then the app must still have moved on to the model
        // menu.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(R.id.nav_model_menu, nav.getCurrentDestination().getId());
    }

    private NavController start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return Navigation.findNavController(controller.get(), R.id.nav_host_fragment);
    }

    /** Starts the program, lets it leave the splash, then picks the drawer item. */
    private Fragment openFromDrawer(int item) {
        // Starts the activity only on the first call; later calls reuse it and skip the splash
        // wait.
        if (controller == null) {
            NavController nav = start();
            TestSupport.await("leaving the splash", 10, () -> nav.getCurrentDestination().getId() != R.id.nav_fw_sync);
        }
        NavigationView drawer = controller.get().findViewById(R.id.nav_view);
        // Works like tapping the drawer item with that id.
        drawer.getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
        Fragment shown = shownFragment();
        // Each drawer item's id is also the id of the destination it opens.
        assertEquals(item, Navigation.findNavController(controller.get(), R.id.nav_host_fragment).getCurrentDestination().getId());
        return shown;
    }

    private Fragment shownFragment() {
        // Idles first so that any pending fragment change has run.
        ShadowLooper.idleMainLooper();
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static String read(File file) {
        // A missing or unreadable file reads as "", so polling callers just try again.
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
