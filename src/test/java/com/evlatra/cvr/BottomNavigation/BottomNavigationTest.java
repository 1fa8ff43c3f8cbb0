/*
 * Robolectric tests that run BottomNavigationActivity against a CameraStandIn started anew for
 * each test and check both the app's screens and the camera's own state, its card files and its
 * HTTP status answer. Each test calls connect first: it starts the camera, joins its Wi-Fi, starts
 * the activity from its EULA page and waits for the connected home card. openLiveView then opens
 * the live stream. tearDown destroys the activity, drops the app's device connection and resets
 * the static AppUtils flags, so the next test in the same process starts unconnected. Tests that
 * send camera events first wait 15 s of wall-clock time, because the app reads events on a
 * schedule.
 */
package com.evlatra.cvr.BottomNavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evlatra.cvr.BottomNavigation.browsetag.framework.FrameworkRemoteBrowseFragment;
import com.evlatra.cvr.BottomNavigation.liveviewtag.SingleLiveviewFragment;
import com.evlatra.cvr.R;
import com.evlatra.cvr.TestSupport;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.utility.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.camera.CameraStandIn;

/** The bottom-navigation version, started from its EULA page, against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BottomNavigationTest {

    /**
     * Set by connect, which every test calls first; files and tearDown read it.
     */
    private CameraStandIn camera;
    private ActivityController<BottomNavigationActivity> controller;

    @After
    public void tearDown() {
        // Null only when connect failed before the activity was started.
        if (controller != null) controller.pause().stop().destroy();
        // App-wide static state outlives the activity, so it is reset here: no socket connection
        // and vendor -1.
        AppApplication.getInstance().disconnectToDevice();
        AppUtils.isAltekSocketConnect = false;
        AppUtils.setDeviceVendor(-1);
        camera.stop();
    }

    /** Accepts the EULA, starts the activity its page starts, and waits until it has connected to the camera. */
    private BottomNavigationActivity connect(String chipset, String model) throws Exception {
        // The model also names the Wi-Fi joined next, e.g. "DP5540" gives the SSID "DP5540_0001".
        camera = CameraStandIn.start("--chipset", chipset, "--model", model);
        TestSupport.joinCameraWifi(model + "_0001");
        controller = TestSupport.startBottomNavigation();
        // Returns only after the home card shows the connection, so callers can tap it at once.
        TestSupport.awaitConnectedHomeCard(controller.get());
        return controller.get();
    }

    /** Taps the home card, then the tutorial's start button, and waits for the stream to be played. */
    private static SingleLiveviewFragment openLiveView(BottomNavigationActivity activity) {
        // idleMainLooper runs the fragment change the click posts, before the next view is looked
        // up.
        current(activity).getView().findViewById(R.id.item_layout).performClick();
        ShadowLooper.idleMainLooper();
        // The tutorial is not always shown, so its button is tapped only when present.
        if (activity.findViewById(R.id.tutorial_start_btn) != null) {
            activity.findViewById(R.id.tutorial_start_btn).performClick();
            ShadowLooper.idleMainLooper();
        }
        // By now the live view must be the fragment in the container; any other fragment fails the
        // cast.
        SingleLiveviewFragment liveView = (SingleLiveviewFragment) current(activity);
        // The app starts the stream 3 s (of the main looper's clock) after it starts recording.
        TestSupport.await("stream played", 30, () ->
                liveView.getView().findViewById(R.id.record_status_icon).getVisibility() == View.VISIBLE);
        return liveView;
    }

    /**
     * The fragment currently held by fragment_container.
     */
    private static Fragment current(BottomNavigationActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Walks the whole card and counts every path whose direct parent directory is named folder, at
     * any depth. For "DCIM", a photo in any DCIM directory counts once.
     */
    private int files(String folder) {
        try (Stream<java.nio.file.Path> paths = Files.walk(camera.card().toPath())) {
            return (int) paths.filter(p -> p.getParent().getFileName().toString().equals(folder)).count();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The camera's own answer to GET_RECORDING_STATUS. */
    private static boolean cameraRecording() {
        // Reads the whole reply and looks for a Value element holding 1; an unreachable camera
        // throws UncheckedIOException.
        try (InputStream in = new URL("http://127.0.0.1/?custom=1&cmd=7007").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<Value>1<");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void novatekConnectsAndShowsLiveStream() throws Exception {
        BottomNavigationActivity activity = connect("novatek", "DP5540");
        SingleLiveviewFragment liveView = openLiveView(activity);
        WebView web = liveView.getView().findViewById(R.id.web_live_view);
        // The HTML loaded into the live WebView must carry the camera's local stream address.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("http://127.0.0.1:8192"));
    }

    @Test
    public void altekConnectsAndShowsLiveStream() throws Exception {
        // Must run before connect, because connect starts the connection that depends on it.
        TestSupport.broadcastToThisMachine();
        BottomNavigationActivity activity = connect("altek", "DP200");
        // The home card's title is the model passed to connect.
        assertEquals("DP200", ((TextView) current(activity).getView().findViewById(R.id.item_title)).getText().toString());
        openLiveView(activity);
    }

    @Test
    public void snapshotButtonAddsPhotoOnCamera() throws Exception {
        SingleLiveviewFragment liveView = openLiveView(connect("novatek", "DP5540"));
        // Counted only after the live view is up, so the one expected new file is the snapshot's.
        int photos = files("DCIM");
        liveView.getView().findViewById(R.id.snapshot_btn).performClick();
        TestSupport.await("photo on camera", 5, () -> files("DCIM") == photos + 1);
    }

    @Test
    public void snapshotTheCameraRejectsIsNotReportedSaved() throws Exception {
        SingleLiveviewFragment liveView = openLiveView(connect("novatek", "DP5540"));
        camera.cardStatus(1); // the card is not ready: the camera takes no photo
        liveView.getView().findViewById(R.id.snapshot_btn).performClick();
        // The latest dialog right after the click is the one shown while the camera answers; its
        // closing marks the answer.
        Dialog wait = ShadowDialog.getLatestDialog();
        TestSupport.await("snapshot answered", 5, () -> !wait.isShowing());
        // Runs any toast posted when the dialog closed, so the assertion below sees it.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowToast.showedToast(liveView.getString(R.string.msg_photo_saved)));
    }

    /** The camera's disconnect event writes the command log into the app's own files, which needs no storage permission. */
    @Test
    public void cameraDisconnectKeepsTheCommandLog() throws Exception {
        connect("novatek", "DP5540");
        // The app's private files directory.
        File events = new File(RuntimeEnvironment.getApplication().getFilesDir(), "events.txt");
        long firstRead = System.currentTimeMillis() + 15000; // as in emergencyEventShowsDialog
        TestSupport.await("first event read", 16, () -> System.currentTimeMillis() > firstRead);
        // Event 3 is sent only after the first read, so this read handles it.
        camera.event(3);
        TestSupport.await("command log written", 10, () -> events.length() > 0);
    }

    @Test
    public void browsingStopsRecordingAndLiveViewStartsItAgain() throws Exception {
        BottomNavigationActivity activity = connect("novatek", "DP5540");
        openLiveView(activity);
        // Switching to the browse tab must replace the fragment and make the camera stop
        // recording.
        activity.findViewById(R.id.nav_browse).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(current(activity) instanceof FrameworkRemoteBrowseFragment);
        // Polls the camera itself, not the app's view of it.
        TestSupport.await("recording stopped", 5, () -> !cameraRecording());
        activity.findViewById(R.id.nav_home).performClick();
        ShadowLooper.idleMainLooper();
        // openLiveView waits for the record icon, so the camera is checked right after.
        openLiveView(activity);
        assertTrue(cameraRecording());
    }

    @Test
    public void emergencyEventShowsDialog() throws Exception {
        BottomNavigationActivity activity = connect("novatek", "DP5540");
        // The app reads camera events from 10 s after connecting, then every 2 s, and handles only the
        // first event of a read: the emergency comes after the first read has taken the connection's events.
        long firstRead = System.currentTimeMillis() + 15000; // 10 s, and time for a late scheduler
        TestSupport.await("first event read", 16, () -> System.currentTimeMillis() > firstRead);
        // Sent once the first read is over, so the next read handles it alone.
        camera.event(-26);
        TestSupport.await("emergency dialog", 5, () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Any alert does not count: it must be showing and carry exactly the
            // emergency_recording message.
            return dialog != null && dialog.isShowing()
                    && activity.getString(R.string.emergency_recording).equals(shadowOf(dialog).getMessage().toString());
        });
    }

    @Test
    public void slowCardWarningShowsAgainAfterItWasApplied() throws Exception {
        BottomNavigationActivity activity = connect("novatek", "DP5522"); // a model with a panel
        String slow = activity.getString(R.string.sd_card_status_slow_card);
        // Used for both warnings: the latest dialog must be an appcompat AlertDialog that is
        // showing with the slow-card title.
        BooleanSupplier warning = () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && slow.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        long firstRead = System.currentTimeMillis() + 15000; // as in emergencyEventShowsDialog
        TestSupport.await("first event read", 16, () -> System.currentTimeMillis() > firstRead);
        camera.event(-9);
        TestSupport.await("slow card warning", 5, warning);
        // Kept so that the second wait can tell a new dialog from this one.
        Dialog first = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) first).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // panel model: records again
        // Polls the camera's status until it records again.
        TestSupport.await("recording", 10, BottomNavigationTest::cameraRecording);
        // A read handles only its first event: the next read (2 s on) takes the camera's "recording" event first.
        long nextRead = System.currentTimeMillis() + 5000; // 2 s, and time for a late scheduler
        TestSupport.await("next event read", 6, () -> System.currentTimeMillis() > nextRead);
        camera.event(-9);
        // The first dialog still showing fails this check; a new dialog with the same title is
        // needed.
        TestSupport.await("slow card warning again", 10, () -> ShadowDialog.getLatestDialog() != first && warning.getAsBoolean());
    }
}
