/*
 * Base fragment for the live-view screen. On resume it checks the device socket and branches by
 * device family. For Novatek devices it shows or hides the snapshot and reload buttons by command
 * set, then either starts recording through LiveStartRecording or shows the disconnected state.
 * For Altek devices it first stops a playing video if needed, then starts recording and the live
 * stream, and plays the stream once the stream command finishes. Subclasses draw the screen
 * through the abstract hooks, while this class handles the lifecycle, button visibility on the
 * host BottomNavigationActivity, WebView error analytics and helpers for size, rotation and asset
 * text.
 */
package com.evlatra.cvr.BottomNavigation.liveviewtag;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekSetStopTask;
import com.evlatra.cvr.BottomNavigation.liveviewtag.callback.LiveStartRecording;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.AltekSetRecordTask;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.AltekSetStreamTask;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppConst;
import com.evlatra.cvr.data.Orient;
import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.event.Event;
import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ModelUtils;

import java.io.InputStream;

/**
 * This class is livemode layer
 */
public abstract class LiveviewFragment extends Fragment {
    //view
    private DeviceModel    drivepro;
    /**
     * Filled by getWindowsSize as a 16:9 viewer box; both stay 0 until it runs with an attached
     * activity.
     */
    protected int width, height;

    //data
    private static final String TAG = LiveviewFragment.class.toString();

    //setting
    protected LiveStartRecording startRecording = new LiveStartRecording();

    //override
    @Override
    public void onResume() {
        super.onResume();
        // getAliveMainActivity falls back to AppUtils.getMainActivity, so this returns only when
        // neither source gives an activity.
        if (getAliveMainActivity() == null) return;
        Analytics.analyzeScreenView(getAliveMainActivity(), "LiveView");
        // True when either the app socket or the Altek socket flag reports a connection.
        if (isSocketConnected()) {
            if (AppUtils.isNovatekDevice()) {
                if (ModelUtils.isNewCommandSet()) {
                    showActionMenu();
                } else {
                    goneAllActionMenu();
                }
                // A true connection starts recording with DEVICE_CONNECT; LiveStartRecording later
                // passes that event back to onEventChanged, which reaches onDeviceConnect.
                if (AppApplication.getInstance().getConnection().value()) {
                    startRecording(Event.DEVICE_CONNECT);
                } else {
                    disconnectState();
                }
            } else if (AppUtils.isAltekDevice()) {
                goneAllActionMenu();
                // A video still playing must be stopped first; the stop task's callback starts
                // recording and streaming, then clears this flag.
                if (AppUtils.isAltekPlayVideo) {
                    newSetStopTask().execute();
                }else{
                    startRecordingAndLiveStream();
                }
            }
        } else {
            // Without any socket the user is sent back to device selection instead of a blank live
            // view.
            getAliveMainActivity().switchToSingleDeviceSelectFigure();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog-delay flag is cleared on pause unless AppConst.leave is set; blackout then
        // runs in every case.
        if (isSocketConnected() && !AppConst.leave) {
            SingleAction.setDelayDismissDialogWhenSwitchingToLiveView(false);
        }
        blackout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getAliveMainActivity() == null) return;
        goneAllActionMenu();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getAliveMainActivity() == null) return;
        goneAllActionMenu();
    }

    /**
     * Example: a 1080x1920 portrait screen keeps width 1080, and height becomes (int)(1080*9/16) =
     * 607. A 1920x1080 landscape screen gets width (int)(1080*9/16) = 607 and keeps height 1080. A
     * square screen is left unchanged.
     */
    protected void getWindowsSize() {
        DisplayMetrics dm = new DisplayMetrics();
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
            if (width > height) {
                width = (int) (height * 9d / 16d);
            } else if (height > width) {
                height = (int) (width * 9d / 16d);
            }
        }
    }

    /**
     * The record icon is hidden before the connected or disconnected layout is chosen.
     */
    protected void setLayoutState() {
        setRecordStatusIconVisible(View.GONE);
        if (AppUtils.isConnected()) {
            setLiveViewState();
        } else {
            disconnectState();
        }
    }

    public void updateViewerLayout(boolean isVisible) {
        // isVisible reaches only the portrait layout; the landscape layout ignores it.
        if (isPortrait()) {
            setVerticle(isVisible);
        } else {
            setHorizon();
        }
    }

    protected void showActionMenu() {
        // The buttons appear only with the new command set and when the stream is not RTSP;
        // otherwise their visibility is left unchanged.
        if (ModelUtils.isNewCommandSet() && !MultiAction.isRTSP()) {
            getAliveMainActivity().setSnapshotAndReloadWebViewBtnVisible(true);
        }
    }

    protected void goneAllActionMenu() {
        getAliveMainActivity().setSnapshotAndReloadWebViewBtnVisible(false);
    }

    protected String getModelName() {
        return AppApplication.getInstance().getDeviceModel().name();
    }

    public void onEventChanged(Event event) {
        handleEvent(event);
    }

    /**
     * Only device-connect events trigger onDeviceConnect; any other event is ignored.
     */
    private void handleEvent(Event event) {
        if (event.isDeviceConnect()) {
            onDeviceConnect();
        }
    }

    protected void onDeviceConnect() {
        /* override-able */
    }

    /**
     * Called by LiveStartRecording after its delay. Novatek devices play the given path. Altek
     * devices ignore it and start their own record and stream commands.
     */
    public void onLiving(String path) {
        if (getAliveMainActivity() == null) return;
        setLiveViewState();
        if (AppUtils.isNovatekDevice()) {
            if (ModelUtils.isNewCommandSet()) {
                showActionMenu();
            } else {
                goneAllActionMenu();
            }
            playStreaming(path);
        } else if (AppUtils.isAltekDevice()) {
            startRecordingAndLiveStream();
            goneAllActionMenu();
        }
    }

    /**
     * The record and stream tasks run independently. The recording flag is set when the record
     * task completes, whatever isDone is. The stream callback waits 3000 ms and plays only if the
     * screen is still in live view.
     */
    protected void startRecordingAndLiveStream() {
        new AltekSetRecordTask(getContext()) {
            @Override
            public void onDoneExecute(boolean isDone) {
                AppUtils.setRecordingNow(true);
            }
        }.execute(AppConst.START);
        new AltekSetStreamTask(getContext()) {
            @Override
            public void onDoneExecute(boolean isDone) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MultiAction.isLiveView()) {
                            // Fixed RTSP unicast address on port 8554 of the Altek device IP.
                            playStreaming("rtsp://" + app.device.AppConst.ALTEK_IP + ":8554/MJPEG_unicast");
                        }
                    }
                }, 3000);
            }
        }.execute(AppConst.START);
    }


    protected boolean isPortrait() {
        Orient orient = new Orient(getAliveMainActivity());
        return orient.portrait();
    }

    protected abstract void initChildren();

    protected abstract void setLiveViewState();

    protected abstract void disconnectState();

    protected abstract void playStreaming(String path);

    protected abstract void blackout();

    protected abstract void setHorizon();

    protected abstract void setVerticle(boolean isVisible);

    protected abstract void setRecordStatusIconVisible(int visible);

    protected abstract void setSnapshotBtnVisible(int visible);

    protected abstract void setAdjustmentComponentVisible(boolean isVisible);

    public abstract void updateRecordStatusIcon(boolean isVisible);

    public abstract void refreshWebView();

    public abstract void takeSnapshot();

    protected abstract void viaWebView(String script);

    protected abstract void setStepsTextLayoutVisible(int visible);


    // region liveStartRecording
    protected void startRecording(Event event) {
        Log.i(TAG, "isLiveView: " + MultiAction.isLiveView());
        // Stores this fragment as the parent that LiveStartRecording calls back through onLiving
        // and onEventChanged.
        startRecording.handle(this, event);
    }
    // endregion liveStartRecording


    protected class DPWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On API 23 and up the request-based overload below reports the error, so returning
            // here keeps each error from being logged twice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            onWebViewReceivedError(errorCode, description);
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            onWebViewReceivedError(error.getErrorCode(), error.getDescription().toString());
        }
    }

    private void onWebViewReceivedError(int errorCode, String description) {
        // WebViewClient error constants are negative, so abs turns -2 into "Code_2".
        Analytics.analyzeLiveViewError("Code_" + Math.abs(errorCode), description);
    }

    public void setDrivepro(DeviceModel drivepro) {
        this.drivepro = drivepro;
    }

    /**
     * Used when live view resumes while an Altek video plays: once the stop finishes, recording
     * and streaming restart and the playback flag is cleared.
     */
    AltekSetStopTask newSetStopTask() {
        return new AltekSetStopTask(getContext()) {
            @Override
            public void onDoneExecute(boolean isDone) {
                startRecordingAndLiveStream();
                AppUtils.isAltekPlayVideo = false;
            }
        };
    }

    /**
     * Casts the attached activity, so the host must be a BottomNavigationActivity.
     */
    protected BottomNavigationActivity getAliveMainActivity() {
        if (getActivity() != null) {
            return (BottomNavigationActivity) getActivity();
        } else {
            return AppUtils.getMainActivity();
        }
    }

    /**
     * Fades from opaque to clear over 500 ms, then reverses, repeating without end to give a
     * blinking dot.
     */
    protected Animation newDotAnimation() {
        Animation mAnimation = new AlphaAnimation(1, 0);
        mAnimation.setDuration(500);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.REVERSE);
        return mAnimation;
    }


    /**
     * Rotations 0 and 180 map to PORTRAIT, 90 and 270 to LANDSCAPE. Failures return descriptive
     * text instead of throwing.
     */
    protected String getRotation() {
        if (getAliveMainActivity() == null) return "Get main activity fail";
        Display display = ((WindowManager) getAliveMainActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display == null) return "Display initialize fail";
        String rotationString;
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                rotationString = "PORTRAIT";
                break;
            case Surface.ROTATION_90:
                rotationString = "LANDSCAPE";
                break;
            case Surface.ROTATION_180:
                rotationString = "PORTRAIT";
                break;
            case Surface.ROTATION_270:
                rotationString = "LANDSCAPE";
                break;
            default:
                rotationString = "";
        }
        return rotationString;
    }

    /**
     * Decodes the asset bytes with the platform default charset. Any exception is printed and an
     * empty string is returned.
     */
    protected String openAsset(String filePath) {
        try {
            InputStream is = getContext().getAssets().open(filePath);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    protected boolean isSocketConnected() {
        return AppApplication.getInstance().isSocketConnected() || AppUtils.isAltekSocketConnect;
    }

}
