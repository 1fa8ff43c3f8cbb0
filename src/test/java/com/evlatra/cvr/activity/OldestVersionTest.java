package com.evlatra.cvr.activity;

import static com.evlatra.cvr.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlatra.cvr.TestSupport;
import com.evlatra.cvr.activity.home.HomeActivity;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.player.LiveView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.camera.CameraStandIn;

/** The oldest version's hub, HomeActivity, started by intent: discovery, sockets, recording, live view, events. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // its views size their text by measuring it
public class OldestVersionTest {
    private CameraStandIn camera;
    private ActivityController<HomeActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (camera != null) camera.stop();
    }

    /** Starts HomeActivity on the camera's Wi-Fi; Android creates the live view's surface, as it does once the view shows. */
    private LiveView launch() {
        TestSupport.joinCameraWifi("DP200_0001");
        TestSupport.broadcastToThisMachine();
        // setup takes the activity through create, start, resume and visible, so the view tree
        // searched next already exists.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        LiveView liveView = find(controller.get().getWindow().getDecorView(), LiveView.class);
        liveView.surfaceCreated(liveView.getHolder());
        return liveView;
    }

    private static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        // An empty result means no dialog is up, either because none was shown yet or because the
        // latest one was dismissed; only the most recent dialog is read.
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // Buttons extend TextView, so their labels are gathered too, each piece ended by a bar, as
        // in "Connection lost|...|Try again|".
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void discoveryOpensTheSocketsStartsRecordingAndShowsTheLiveView() throws Exception {
        camera = CameraStandIn.start("--chipset", "altek", "--model", "DP200", "--fw", "01.26");
        LiveView liveView = launch();
        // The empty dialog text is part of the condition, so a dialog raised on the way to
        // playback keeps this waiting until it times out.
        TestSupport.await("live view", 30, () -> liveView.getVisibility() == View.VISIBLE
                && AppApplication.getInstance().getPlayer().isPlaying() && dialogTexts().isEmpty());
        assertEquals("127.0.0.1", AppApplication.getInstance().getIP());
        assertEquals(3, AppApplication.getInstance().getSO().size());
    }

    @Test
    public void cardFullEventAsksToStartRecordingAgain() throws Exception {
        camera = CameraStandIn.start("--chipset", "altek", "--model", "DP200", "--fw", "01.26");
        LiveView liveView = launch();
        // Waiting for playback with no dialog first makes sure the event reaches an app that is
        // connected and polling.
        TestSupport.await("live view", 30, () -> AppApplication.getInstance().getPlayer().isPlaying() && dialogTexts().isEmpty());
        camera.event(1);
        // The app polls the camera's events from 5 s after the launch, every 500 ms after a 500 ms read.
        TestSupport.await("card-full dialog", 20, () -> dialogTexts().contains("The memory card is full."));
    }

    @Test
    public void noCameraShowsTheQuitDialog() {
        launch();
        TestSupport.await("quit dialog", 30, () -> dialogTexts().contains("Connection lost"));
        assertTrue(dialogTexts().contains("Try again"));
    }
}
