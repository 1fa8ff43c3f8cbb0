/*
 * Live-view screen for a main and a sub camera, each streamed into its own WebView. Two layouts
 * share this code: the portrait one has titles, resize buttons, a format button and sub-camera
 * status views, the landscape one has PIP, switch, adjustment, refresh and full-screen buttons
 * plus an alignment overlay. initChildren tells them apart by whether btn_top_resize exists.
 * Resize buttons request a rotation; onConfigurationChanged re-inflates into the same root and
 * reloads both streams. Each stream goes into the HTML template from liveview.txt, and the
 * mSwitchCam flag decides which WebView gets which camera. Formatting the sub card points
 * MultiAction at "sub_cam" until the task finishes.
 */
package com.evlatra.cvr.BottomNavigation.liveviewtag;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evlatra.browserframework.Utils.UnitConverter;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.SnapshotTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.event.Event;
import com.evlatra.cvr.home.task.StopRecordingTask;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ModelUtils;

public class DualLiveviewFragment extends LiveviewFragment {
    private WebView mWebLiveView;
    private WebView mSubCamWebLiveView;
    private TextView mMainCamTitle;
    private TextView mSubCamTitle;
    private TextView mFormatBtn;
    private View mNormalSubCamView;
    private View mErrorSubCamView;
    private View mOfflineSubCamView;
    private ImageView mTopResizeBtn;
    private ImageView mBottomResizeBtn;
    private ImageView mPIPBtn;
    private ImageView mSwitchBtn;
    private ImageView mFullScreenResizeBtn;
    private ImageView mSnapshotBtn;
    private ImageView mRefreshBtn;
    private ImageView mAdjustBtn;
    private View mAlignmentLine;
    private RelativeLayout root;
    
    /**
     * Toggled by the adjustment button to show or hide the alignment overlay.
     */
    private boolean mIsShowAdjustment = false;
    /**
     * When true, the sub-camera URL is treated as the main stream, so it fills the main WebView;
     * set by the bottom resize button before rotating.
     */
    private boolean mSwitchCam = false;
    /**
     * Starts true and is flipped by the PIP button; only the landscape layout has that button.
     */
    private boolean mShowPip = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Kept as a field because onConfigurationChanged swaps its children without replacing the
        // root.
        root = (RelativeLayout) inflater.inflate(R.layout.fragment_dualcam_liveview, container, false);

        AppUtils.getMainActivity().setFontAndDisplaySizeAsDefault();

        if(getAliveMainActivity() != null)
            getAliveMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Sizes are read before the children are set up, and the viewer layout is updated last,
        // once the views and state exist.
        getWindowsSize();
        initChildren();
        setLayoutState();
        updateViewerLayout(true);
        return root;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Also drops the alignment overlay added to the root, so initChildren can rebuild it for
        // the new layout.
        root.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root.addView(inflater.inflate(R.layout.fragment_dualcam_liveview, null));

        getWindowsSize();
        initChildren();

        // The new WebViews start blank, so both streams are loaded again.
        startStream();
    }

    @Override
    protected void initChildren() {
        DeviceModel mainCamModel = AppApplication.getInstance().getDualCam().getMainCamModel();
        String mainCamName = getUserModelName(mainCamModel);
        // Without a sub camera the title falls back to the same label getUserModelName returns for
        // the DP5540 model.
        String subCamName = (AppUtils.isSubCamConnected())
                ? getUserModelName(AppApplication.getInstance().getDualCam().getSubCamModel())
                : "DrivePro 10";

        mWebLiveView = root.findViewById(R.id.main_webView);
        mSubCamWebLiveView = root.findViewById(R.id.sub_webView);
        mWebLiveView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mSubCamWebLiveView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebLiveView.setBackgroundColor(Color.BLACK);
        mSubCamWebLiveView.setBackgroundColor(Color.BLACK);

        mSnapshotBtn = root.findViewById(R.id.btn_snapshot);
        mSnapshotBtn.setOnClickListener(onClickListener);

        // The resize button only exists in the portrait layout
        mTopResizeBtn = root.findViewById(R.id.btn_top_resize);
        if (mTopResizeBtn != null) {
            // Back in portrait each camera returns to its own view, so a swap chosen from the
            // bottom resize button is cleared here.
            mSwitchCam = false;
            mNormalSubCamView = root.findViewById(R.id.view_subCam_normal);
            mErrorSubCamView = root.findViewById(R.id.view_subCam_error);
            mOfflineSubCamView = root.findViewById(R.id.view_subCam_offline);
            mTopResizeBtn.setOnClickListener(onClickListener);
            mBottomResizeBtn = root.findViewById(R.id.btn_bottom_resize);
            mFormatBtn = root.findViewById(R.id.btn_format);
            mFormatBtn.setOnClickListener(onClickListener);
            mMainCamTitle = root.findViewById(R.id.tv_main_cam);
            mMainCamTitle.setText(mainCamName);
            mSubCamTitle = root.findViewById(R.id.tv_sub_cam);
            mSubCamTitle.setText(subCamName);

            mSnapshotBtn.setColorFilter(new PorterDuffColorFilter(Color.argb(200, 255, 255, 255),
                    PorterDuff.Mode.SRC_ATOP));

            // Without a sub camera the bottom resize button gets no listener and the offline view
            // replaces the normal one.
            if (AppUtils.isSubCamConnected())
                mBottomResizeBtn.setOnClickListener(onClickListener);
            else
                onSubCamDisconnected();
        } else {

            mPIPBtn = root.findViewById(R.id.btn_pip);
            mSwitchBtn = root.findViewById(R.id.btn_switch);

            // In landscape without a sub camera the PIP and switch buttons are hidden and the sub
            // WebView takes no space.
            if (AppUtils.isSubCamConnected()) {
                mPIPBtn.setOnClickListener(onClickListener);
                mSwitchBtn.setOnClickListener(onClickListener);
            } else {
                mPIPBtn.setVisibility(View.INVISIBLE);
                mSwitchBtn.setVisibility(View.INVISIBLE);
                mSubCamWebLiveView.setVisibility(View.GONE);
            }

            mAdjustBtn = root.findViewById(R.id.btn_adjustment);
            mAdjustBtn.setOnClickListener(onClickListener);

            mRefreshBtn = root.findViewById(R.id.btn_refresh);
            mRefreshBtn.setOnClickListener(onClickListener);

            mFullScreenResizeBtn = root.findViewById(R.id.btn_resize);
            mFullScreenResizeBtn.setOnClickListener(onClickListener);

            // The overlay is inflated without a parent, its cross arms and side lines are sized
            // through UnitConverter, and it is added on top of the root.
            mAlignmentLine = getLayoutInflater().inflate(R.layout.live_view_alignment_line, null);
            mAlignmentLine.findViewById(R.id.center_cross_vertical)
                    .getLayoutParams().width = (int) UnitConverter.convertPixelToDp(5);
            mAlignmentLine.findViewById(R.id.center_cross_vertical)
                    .getLayoutParams().height = (int) UnitConverter.convertPixelToDp(60);
            mAlignmentLine.findViewById(R.id.center_cross_horizon)
                    .getLayoutParams().width = (int) UnitConverter.convertPixelToDp(60);
            mAlignmentLine.findViewById(R.id.center_cross_horizon)
                    .getLayoutParams().height = (int) UnitConverter.convertPixelToDp(5);
            mAlignmentLine.findViewById(R.id.left_line)
                    .getLayoutParams().height = (int) UnitConverter.convertPixelToDp(5);
            mAlignmentLine.findViewById(R.id.right_line)
                    .getLayoutParams().height = (int) UnitConverter.convertPixelToDp(5);
            root.addView(mAlignmentLine);

            // The overlay always starts hidden after a rebuild.
            setAdjustmentComponentVisible(false);
        }
    }

    @Override
    protected void setVerticle(boolean rotate) {
        getWindowsSize();
    }

    @Override
    protected void setHorizon() {
        getWindowsSize();

        // mAlignmentLine stays null until a landscape layout has been built.
        if(mAlignmentLine != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAlignmentLine.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = height;
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mAlignmentLine.setLayoutParams(lp);
        }
    }

    @Override
    protected void setAdjustmentComponentVisible(boolean isShow) {
        if (isShow)
            mAlignmentLine.setVisibility(View.VISIBLE);
        else
            mAlignmentLine.setVisibility(View.GONE);
    }

    @Override
    protected void setLayoutState() {
        setRecordStatusIconVisible(View.GONE);

        if (AppUtils.isConnected()) {
            setLiveViewState();
        } else {
            disconnectState();
        }
    }

    @Override
    protected void showActionMenu() {
        // The action menu is shown only with the new command set and when the stream is not RTSP.
        if (ModelUtils.isNewCommandSet() && !MultiAction.isRTSP())
            getAliveMainActivity().setSnapshotAndReloadWebViewBtnVisible(true);
    }

    @Override
    protected void goneAllActionMenu() {
        getAliveMainActivity().setSnapshotAndReloadWebViewBtnVisible(false);
    }

    @Override
    protected void setRecordStatusIconVisible(int visibility) {
        // do nothing
    }

    @Override
    protected void setSnapshotBtnVisible(int visibility) {
        // do nothing
    }

    @Override
    protected void setStepsTextLayoutVisible(int visibility) {
        // do nothing
    }

    @Override
    protected void disconnectState() {
        // Only the main WebView is hidden; the sub WebView keeps its state.
        mWebLiveView.setVisibility(View.INVISIBLE);
        setSnapshotBtnVisible(View.GONE);
    }

    @Override
    public void onEventChanged(Event event) {
        handleEvent(event);
    }

    @Override
    public void updateRecordStatusIcon(boolean isRecording) {
        // do nothing
    }

    private void handleEvent(Event event) {
    }

    @Override
    public void onLiving(String path){
        if(getAliveMainActivity() == null) {
            return;
        }

        setLiveViewState();

        // One device family loads the stream through playStreaming; the other starts recording and
        // the stream through the base class.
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

    @Override
    protected void playStreaming(String path) {
        setRecordStatusIconVisible(View.VISIBLE);
        // Streams are loaded only with the new command set; otherwise nothing is loaded.
        if (ModelUtils.isNewCommandSet()) {
            viaWebView(path);
        }
    }

    @Override
    protected void viaWebView(String path) {
        String format = openAsset("liveview.txt");
        String html = format.replaceFirst("%s",path);
        if (path.contains(getMainCam())) {
            mWebLiveView.setWebViewClient(new DPWebViewClient());
            mWebLiveView.loadData(html, "text/html", "utf-8");
        } else {
            mSubCamWebLiveView.setWebViewClient(new DPWebViewClient());
            mSubCamWebLiveView.loadData(html, "text/html", "utf-8");
        }
    }

    @Override
    protected void blackout() {
        // Only the main WebView is blanked, and only over HTTP with the new command set.
        if (ModelUtils.isNewCommandSet() && MultiAction.isHTTP()) {
            String html = openAsset("blackout.txt");
            mWebLiveView.loadData(html, "text/html", "utf-8");
        }
    }

    @Override
    protected void setLiveViewState() {
        if (ModelUtils.isNewCommandSet()) {
            mWebLiveView.setVisibility(View.VISIBLE);
        } else {
            mWebLiveView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void refreshWebView() {
        // Runs only in dual-camera mode once the views exist; the sub stream is reloaded only
        // while that camera is connected.
        if (AppUtils.isDualCam() && mWebLiveView != null) {
            String mainPath = AppUtils.getLiveStreamPath();
            viaWebView(mainPath);
            String subPath = "http://" + AppApplication.getInstance().getDualCam().getSubCamIP()+ ":8192";
            if (mSubCamWebLiveView != null) {
                if (AppUtils.isSubCamConnected()) {
                    viaWebView(subPath);
                }
            }
        }
    }

    @Override
    public void takeSnapshot() {
        // One SnapshotTask per camera: the main one at the fixed AppConst address, the sub one at
        // its own IP while connected.
        SnapshotTask snapshot;
        snapshot = new SnapshotTask(getContext());
        snapshot.execute(app.device.AppConst.NOVATEK_IP);
        if (AppUtils.isSubCamConnected()) {
            String subCamIP = AppApplication.getInstance().getDualCam().getSubCamIP();
            snapshot = new SnapshotTask(getContext());
            snapshot.execute(subCamIP);
        }
    }

    /**
     * Buttons missing from the current layout are null, and equals(null) is false, so clicks only
     * match buttons that exist in this layout.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(mSnapshotBtn)) {
                takeSnapshot();
            } else if (v.equals(mTopResizeBtn)) {
                // The flag is read by getMainCam when the streams are reloaded after rotation; top
                // keeps the main camera in the main view.
                mSwitchCam = false;
                getAliveMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (v.equals(mBottomResizeBtn)) {
                mSwitchCam = true;
                getAliveMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (v.equals(mFullScreenResizeBtn)) {
                getAliveMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (v.equals(mPIPBtn)) {
                setPipMode();
            } else if (v.equals(mSwitchBtn)) {
                switchCam();
            } else if (v.equals(mAdjustBtn)) {
                // The sub view is hidden on every press, whether the overlay is being shown or
                // hidden.
                mIsShowAdjustment = !mIsShowAdjustment;
                setAdjustmentComponentVisible(mIsShowAdjustment);
                mSubCamWebLiveView.setVisibility(View.GONE);
            } else if (v.equals(mRefreshBtn)) {
                refreshWebView();
            } else if (v.equals(mFormatBtn)) {
                // Points commands at the sub camera until the format has ended.
                MultiAction.setCam("sub_cam");
                // The success and failure handlers of this task switch commands back to
                // "main_cam".
                newFormatSdCardTask().execute();
            }
        }
    };

    private String getMainCam() {
        return mSwitchCam
                ? "http://" + AppApplication.getInstance().getDualCam().getSubCamIP()+ ":8192"
                : AppUtils.getLiveStreamPath();
    }

    private void setPipMode() {
        if (AppUtils.isSubCamConnected()) {
            // XOR with true flips the flag; nothing changes while no sub camera is connected.
            mShowPip = mShowPip ^ true;
            if (mShowPip) {
                mSubCamWebLiveView.setVisibility(View.VISIBLE);
            } else {
                mSubCamWebLiveView.setVisibility(View.GONE);
            }
        }
    }

    private void switchCam() {
        if (AppUtils.isSubCamConnected()) {
            // Reloading both streams after the flip makes viaWebView swap which WebView each
            // camera uses.
            mSwitchCam = mSwitchCam ^ true;
            startStream();
        }
    }

    private void startStream() {
        // The main stream is loaded first, then the sub stream while that camera is connected.
        String mainCamStream = AppUtils.getLiveStreamPath();
        onLiving(mainCamStream);
        if (AppUtils.isSubCamConnected()) {
            String subCamStream = "http://" + AppApplication.getInstance().getDualCam().getSubCamIP() + ":8192";
            onLiving(subCamStream);
        }
    }

    public void onSubCamDisconnected() {
        // Uses the portrait-only status views, so it must only run while the portrait layout is
        // built.
        mNormalSubCamView.setVisibility(View.GONE);
        mOfflineSubCamView.setVisibility(View.VISIBLE);
    }

    public void onSubCamCardError() {
        mNormalSubCamView.setVisibility(View.GONE);
        mErrorSubCamView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeviceConnect() {
        // Restores the normal sub-camera view from either the offline or the error state, then
        // reloads the streams; it needs the portrait layout as well.
        mNormalSubCamView.setVisibility(View.VISIBLE);
        mOfflineSubCamView.setVisibility(View.GONE);
        mErrorSubCamView.setVisibility(View.GONE);
        refreshWebView();
    }

    private StopRecordingTask newSetRecordStreamTaskNovatek() {
        // Chains a card format after the stop-recording task reports done.
        return new StopRecordingTask(getContext()) {
            @Override
            public void onDone() {
                newFormatSdCardTask().execute();
            }
        };
    }

    private CommonSetTask newFormatSdCardTask() {
        // Sends the FORMAT_SDCARD settings command. Success marks the sub camera offline, and both
        // outcomes point commands back at "main_cam".
        return new CommonSetTask(getContext(), AppUtils.getSettingsWifiCommand("FORMAT_SDCARD")) {
            @Override
            protected void onSuccess() {
                MultiAction.setCam("main_cam");
                onSubCamDisconnected();
            }

            @Override
            protected void onFailedOrCanceled() {
                MultiAction.setCam("main_cam");
            }
        };
    }

    public static String getUserModelName(@NonNull DeviceModel deviceModel) {
        // Two models map to fixed display labels; any other model shows its name().
        if (deviceModel.isDP5540()) {
            return "DrivePro 10";
        } else if (deviceModel.isDP5550()) {
            return "DrivePro 250";
        } else {
            return deviceModel.name();
        }
    }
}
