/*
 * Shows a camera's live stream in one of two players: LibVLC drawing on a SurfaceView, or a
 * WebView that loads an HTML template from the assets with the stream URL put into it. The command
 * set and stream type pick the player; playStreaming routes the URL there and setLiveViewState
 * shows only that view. Portrait and landscape passes resize the players and the alignment
 * overlay, and decide whether the steps text or the snapshot button shows. For VLC, video-size
 * callbacks and surface changes both run one sizing routine. It sets either the player's aspect
 * ratio and scale, or the SurfaceView's layout size.
 */
package com.evlatra.cvr.BottomNavigation.liveviewtag;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlatra.browserframework.Utils.UnitConverter;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.SnapshotTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.Orient;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ModelUtils;

import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Registered with the VLC output through attachViews(this), so onNewVideoLayout receives each
 * frame-geometry change of the RTSP stream.
 */
public class SingleLiveviewFragment extends LiveviewFragment implements IVLCVout.OnNewVideoLayoutListener {
    private static final String TAG = SingleLiveviewFragment.class.toString();

    private RelativeLayout root;
    private SurfaceView surfaceView;
    private WebView mWebLiveView;
    private RelativeLayout mSnapshotBtnLayout;
    private RelativeLayout mStepsTextLayoutForWebView;
    private RelativeLayout mStepsTextLayoutForSurfaceView;
    private ImageView mSnapshotBtn;
    private ImageView mAdjustmentBtn;
    private ImageView mRecordStatusIcon;
    private View mAlignmentLine;

    private LibVLC mLibVLC = null;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Geometry reported by onNewVideoLayout; all stay zero until the first report, and
     * updateVideoSurfaces treats a zero width or height as "video size not known yet".
     */
    private int mVideoHeight = 0;
    private int mVideoWidth = 0;
    private int mVideoVisibleHeight = 0;
    private int mVideoVisibleWidth = 0;
    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;

    /**
     * Read by the toggling branch of setAdjustmentComponentVisible: true means the next toggle
     * shows the alignment overlay, false means it hides it.
     */
    private boolean mIsShowAdjustment = false;

    /**
     * Sizing modes read by updateVideoSurfaces and changeMediaPlayerLayout; getCurrentSize only
     * ever returns SURFACE_BEST_FIT or SURFACE_FIT_SCREEN, so the other cases are reached through
     * no path in this class.
     */
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_SCREEN = 1;
    private static final int SURFACE_FILL = 2;
    private static final int SURFACE_16_9 = 3;
    private static final int SURFACE_4_3 = 4;
    private static final int SURFACE_ORIGINAL = 5;

    /**
     * The order matters: views must exist before initVLC and setLayoutState use them. The flag is
     * reset first because initChildren's toggle call flips it. That leaves it true, so the first
     * tap on the adjustment button shows the overlay.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = (RelativeLayout) inflater.inflate(R.layout.fragment_liveview, container, false);

        mIsShowAdjustment = false;
        getWindowsSize();
        initChildren();
        initVLC();
        setLayoutState();

        updateViewerLayout(true);
        return root;
    }

    @Override
    protected void initChildren() {
        // surface view plays the rtsp stream through VLC
        surfaceView = (SurfaceView) root.findViewById(R.id.surface_live_view);
        // web view plays the http stream
        mWebLiveView = (WebView) root.findViewById(R.id.web_live_view);
        mWebLiveView.setBackgroundColor(Color.BLACK);
        mSnapshotBtnLayout = (RelativeLayout) root.findViewById(R.id.snapshot_btn_layout);
        mStepsTextLayoutForWebView = (RelativeLayout) root.findViewById(R.id.steps_text_layout_for_web_view);
        mStepsTextLayoutForSurfaceView = (RelativeLayout) root.findViewById(R.id.steps_text_layout_for_surface_view);
        mSnapshotBtn = (ImageView) root.findViewById(R.id.snapshot_btn);
        // mutate gives this view its own drawable state, so the white tint is not shared with
        // other users of the same drawable resource.
        mSnapshotBtn.getDrawable().mutate();
        mSnapshotBtn.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        mSnapshotBtn.setOnClickListener(onClickListener);
        mAdjustmentBtn = (ImageView) root.findViewById(R.id.adjustment_btn);
        mAdjustmentBtn.setOnClickListener(onClickListener);
        mRecordStatusIcon = (ImageView) root.findViewById(R.id.record_status_icon);
        mRecordStatusIcon.getDrawable().mutate();
        mRecordStatusIcon.getDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        mRecordStatusIcon.setAnimation(newDotAnimation());

        // Inflated without a parent and added last to root, so the overlay is drawn above the
        // players; each arm of the cross and each side line gets its size from UnitConverter.
        mAlignmentLine = getLayoutInflater().inflate(R.layout.live_view_alignment_line, null);
        ((View) mAlignmentLine.findViewById(R.id.center_cross_vertical)).getLayoutParams().width
                = (int) UnitConverter.convertPixelToDp(5);
        ((View) mAlignmentLine.findViewById(R.id.center_cross_vertical)).getLayoutParams().height
                = (int) UnitConverter.convertPixelToDp(60);
        ((View) mAlignmentLine.findViewById(R.id.center_cross_horizon)).getLayoutParams().width
                = (int) UnitConverter.convertPixelToDp(60);
        ((View) mAlignmentLine.findViewById(R.id.center_cross_horizon)).getLayoutParams().height
                = (int) UnitConverter.convertPixelToDp(5);
        ((View) mAlignmentLine.findViewById(R.id.left_line)).getLayoutParams().height
                = (int) UnitConverter.convertPixelToDp(5);
        ((View) mAlignmentLine.findViewById(R.id.right_line)).getLayoutParams().height
                = (int) UnitConverter.convertPixelToDp(5);
        root.addView(mAlignmentLine);

        // With the flag false this hides the overlay and steps text, shows the snapshot button,
        // and flips the flag to true.
        setAdjustmentComponentVisible(false);
    }

    /**
     * "-vvv" turns on verbose libVLC logging; the two caching options set network and live input
     * buffering to 300 ms.
     */
    private void initVLC() {
        ArrayList<String> options = new ArrayList<>();
        options.add("-vvv");
        options.add("--network-caching=300");
        options.add("--live-caching=300");
        mLibVLC = new LibVLC(getContext(), options);
        mMediaPlayer = new MediaPlayer(mLibVLC);
    }

    /**
     * Stops and detaches before release so the player no longer draws on the surface; nulling both
     * fields makes viaVLC and updateVideoSurfaces return early if called after the view is gone.
     */
    @Override
    public void onDestroyView() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.detachViews();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mLibVLC != null) {
            mLibVLC.release();
            mLibVLC = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setRecordStatusIconVisible(int visible) {
        if (mRecordStatusIcon != null) mRecordStatusIcon.setVisibility(visible);
    }

    /**
     * Re-applies the red tint on every call, then starts a fresh blinking animation or clears it.
     */
    @Override
    public void updateRecordStatusIcon(boolean startAnimation) {
        if (mRecordStatusIcon != null) {
            mRecordStatusIcon.getDrawable().mutate().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);

            if (startAnimation) {
                mRecordStatusIcon.setAnimation(newDotAnimation());
            } else {
                mRecordStatusIcon.setAnimation(null);
            }
        }
    }

    /**
     * Sizes both players and the overlay to the width and height fields after refreshing them
     * through getWindowsSize. Passing true to setAdjustmentComponentVisible only syncs the steps
     * text with the overlay's current visibility and does not flip the toggle flag.
     */
    @Override
    protected void setVerticle(boolean isAltFigureSelectStatus) {
        getWindowsSize();

        if (surfaceView != null) {
            RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            viewLayoutParams.width = width;
            viewLayoutParams.height = height;
            viewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceView.setLayoutParams(viewLayoutParams);
        }

        if (mWebLiveView != null) {
            RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams) mWebLiveView.getLayoutParams();
            viewLayoutParams.width = width;
            viewLayoutParams.height = height;
            viewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mWebLiveView.setLayoutParams(viewLayoutParams);
        }

        if (mAlignmentLine != null) {
            RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams) mAlignmentLine.getLayoutParams();
            viewLayoutParams.width = width;
            viewLayoutParams.height = height;
            viewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mAlignmentLine.setLayoutParams(viewLayoutParams);
        }

        if (mStepsTextLayoutForWebView != null && mStepsTextLayoutForSurfaceView != null && mAlignmentLine != null) {
            if (!isAltFigureSelectStatus) {
                setAdjustmentComponentVisible(true);
            }
        }

        // The snapshot button and the steps text share screen space, so the button shows only when
        // both steps layouts are GONE.
        if (mSnapshotBtnLayout != null && mSnapshotBtn != null
                && mStepsTextLayoutForWebView != null && mStepsTextLayoutForSurfaceView != null) {
            if (mStepsTextLayoutForWebView.getVisibility() == View.GONE
                    && mStepsTextLayoutForSurfaceView.getVisibility() == View.GONE) {
                setSnapshotBtnVisible(View.VISIBLE);
            } else {
                setSnapshotBtnVisible(View.GONE);
            }
        }
    }

    /**
     * Landscape keeps the height from getWindowsSize but stretches width to the parent; the steps
     * text is always hidden here because the true path of setAdjustmentComponentVisible hides it
     * outside portrait.
     */
    @Override
    protected void setHorizon() {
        getWindowsSize();

        if (surfaceView != null) {
            RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            viewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            viewLayoutParams.height = height;
            viewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceView.setLayoutParams(viewLayoutParams);
        }

        if (mWebLiveView != null) {
            RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams) mWebLiveView.getLayoutParams();
            viewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            viewLayoutParams.height = height;
            viewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mWebLiveView.setLayoutParams(viewLayoutParams);
        }

        if (mAlignmentLine != null) {
            RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams) mAlignmentLine.getLayoutParams();
            viewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            viewLayoutParams.height = height;
            viewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mAlignmentLine.setLayoutParams(viewLayoutParams);
        }

        if (mStepsTextLayoutForWebView != null && mStepsTextLayoutForSurfaceView != null && mAlignmentLine != null) {
            setAdjustmentComponentVisible(true);
        }

        if (mSnapshotBtnLayout != null && mSnapshotBtn != null) {
            setSnapshotBtnVisible(View.VISIBLE);
        }
    }

    /**
     * True syncs the steps text with the overlay without changing state; false toggles the overlay
     * on or off. Example: flag true in portrait gives overlay, steps text visible, no snapshot
     * button, then flag false.
     */
    @Override
    protected void setAdjustmentComponentVisible(boolean isAltFigureSelectStatus) {
        if (isAltFigureSelectStatus) {
            if (isPortrait() && mAlignmentLine.getVisibility() == View.VISIBLE) {
                setStepsTextLayoutVisible(View.VISIBLE);
                setSnapshotBtnVisible(View.GONE);
            } else {
                setStepsTextLayoutVisible(View.GONE);
                setSnapshotBtnVisible(View.VISIBLE);
            }
        } else {
            // mIsShowAdjustment true shows the adjustment component, false hides it; the flag toggles afterwards
            if (mIsShowAdjustment) {
                mAlignmentLine.setVisibility(View.VISIBLE);
                setStepsTextLayoutVisible(View.VISIBLE);
                setSnapshotBtnVisible(View.GONE);
            } else {
                mAlignmentLine.setVisibility(View.GONE);
                setStepsTextLayoutVisible(View.GONE);
                setSnapshotBtnVisible(View.VISIBLE);
            }
            // In landscape, always hide the steps text and show the snapshot button
            if (!isPortrait()) {
                setStepsTextLayoutVisible(View.GONE);
                setSnapshotBtnVisible(View.VISIBLE);
            }
            mIsShowAdjustment = !mIsShowAdjustment;
        }
    }

    /**
     * Only the steps layout that belongs to the visible player is changed, and the other one is
     * forced GONE. If both players are visible, the web view check runs last and wins. If neither
     * is visible, nothing changes.
     */
    @Override
    protected void setStepsTextLayoutVisible(int visible) {
        if (surfaceView != null && mWebLiveView != null
                && mStepsTextLayoutForSurfaceView != null && mStepsTextLayoutForWebView != null) {
            if (surfaceView.getVisibility() == View.VISIBLE) {
                mStepsTextLayoutForSurfaceView.setVisibility(visible);
                mStepsTextLayoutForWebView.setVisibility(View.GONE);
            }
            if (mWebLiveView.getVisibility() == View.VISIBLE) {
                mStepsTextLayoutForWebView.setVisibility(visible);
                mStepsTextLayoutForSurfaceView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * INVISIBLE, not GONE, keeps the players' layout space so the screen does not reflow while
     * disconnected.
     */
    @Override
    protected void disconnectState() {
        surfaceView.setVisibility(View.INVISIBLE);
        mWebLiveView.setVisibility(View.INVISIBLE);
        setSnapshotBtnVisible(View.GONE);
    }

    /**
     * Returns when no live activity is attached, because the later steps need it for orientation
     * and menus. On Altek devices the stream is not routed through playStreaming here.
     */
    @Override
    public void onLiving(String url) {
        if (getAliveMainActivity() == null) return;

        setLiveViewState();

        if (AppUtils.isNovatekDevice()) {
            if (ModelUtils.isNewCommandSet()) {
                showActionMenu();
            } else {
                goneAllActionMenu();
            }
            playStreaming(url);
        } else if (AppUtils.isAltekDevice()) {
            startRecordingAndLiveStream();
            goneAllActionMenu();
        }
    }

    /**
     * With the old command set VLC is always used; with the new one the stream type picks VLC for
     * RTSP and the WebView for anything else.
     */
    @Override
    protected void playStreaming(String url) {
        setRecordStatusIconVisible(View.VISIBLE);

        if (ModelUtils.isNewCommandSet()) {
            if (MultiAction.isRTSP()) {
                viaVLC(url);
            } else {
                viaWebView(url);
            }
        } else {
            viaVLC(url);
        }
    }

    /**
     * The template's first "%s" is replaced by the stream URL and the result loads as inline HTML;
     * an unspecified requested orientation lets the activity rotate again.
     */
    @Override
    protected void viaWebView(String url) {
        String content = openAsset("liveview.txt");

        url = content.replaceFirst("%s", url);
        mWebLiveView.setWebViewClient(new DPWebViewClient());
        mWebLiveView.loadData(url, "text/html", "utf-8");

        if (getAliveMainActivity() != null) getAliveMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void takeSnapshot() {
        new SnapshotTask(getContext()).execute();
    }

    // ================================================================================================================
    //  SurfaceView
    // ================================================================================================================
    private void viaVLC(String url) {
        // Views are attached only once per player, so repeated calls reuse the same surface; a
        // sizing pass is posted before playback so the surface gets a size before VLC reports
        // video geometry.
        if (getAliveMainActivity() == null || mMediaPlayer == null) return;

        IVLCVout vout = mMediaPlayer.getVLCVout();
        if (!vout.areViewsAttached()) {
            if (surfaceView != null) vout.setVideoView(surfaceView);
            vout.attachViews(this);
        }

        if (surfaceView.getHolder() != null) surfaceView.getHolder().addCallback(onSurfaceHolderCallback);

        runUpdateSurfacesTask();

        if (AppUtils.isNovatekDevice()) {
            getAliveMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // setMedia keeps its own reference in libVLC, so this local handle is released right after
        // it is handed over.
        Media media = new Media(mLibVLC, Uri.parse(url));
        mMediaPlayer.setMedia(media);
        media.release();
        media.addOption(":network-caching=300");
        media.addOption(":live-caching=300");
        mMediaPlayer.play();
        AppPref.setTimesEnterInLiveView(1);
    }

    @Override
    protected void blackout() {
        // Only the HTTP path of the new command set uses the WebView, so the blackout page is
        // loaded only there.
        if (!ModelUtils.isNewCommandSet() || !MultiAction.isHTTP()) return;

        String content = openAsset("blackout.txt");
        mWebLiveView.loadData(content, "text/html", "utf-8");
    }

    /**
     * Exactly one player is made visible, and the snapshot button follows: hidden for the VLC
     * path, shown for the WebView path.
     */
    @Override
    protected void setLiveViewState() {
        if (ModelUtils.isNewCommandSet()) {
            if (MultiAction.isRTSP()) {
                setSnapshotBtnVisible(View.GONE);
                mWebLiveView.setVisibility(View.INVISIBLE);
                surfaceView.setVisibility(View.VISIBLE); // open surface view(that plays rtsp), close web view(that plays http)
            } else {
                setSnapshotBtnVisible(View.VISIBLE);
                surfaceView.setVisibility(View.INVISIBLE);
                mWebLiveView.setVisibility(View.VISIBLE); // open web view(that plays http), close surface view(that plays rtsp)
            }
        } else {
            setSnapshotBtnVisible(View.GONE);
            mWebLiveView.setVisibility(View.INVISIBLE);
            surfaceView.setVisibility(View.VISIBLE); // open surface view(that plays rtsp), close web view(that plays http)
        }
    }

    @Override
    protected void setSnapshotBtnVisible(int visible) {
        // Returns quietly before initChildren has run; with the old command set the layout is
        // forced GONE whatever value is passed.
        if (mSnapshotBtnLayout == null || mSnapshotBtn == null) return;

        // Snapshot button is only shown with the new command set
        if (!ModelUtils.isNewCommandSet()) {
            mSnapshotBtnLayout.setVisibility(View.GONE);
            return;
        }

        mSnapshotBtnLayout.setVisibility(visible);

        // Rules persist on the same LayoutParams across calls, so the rule of the other
        // orientation must be removed or both would stay active.
        RelativeLayout.LayoutParams snapshotBtnLayoutParams = (RelativeLayout.LayoutParams) mSnapshotBtn.getLayoutParams();
        if (isPortrait()) {
            snapshotBtnLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            snapshotBtnLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            snapshotBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            snapshotBtnLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        }
        mSnapshotBtn.setLayoutParams(snapshotBtnLayoutParams);
    }

    /**
     * Reloads the template with the current stream path, only when the HTTP WebView path is in
     * use.
     */
    @Override
    public void refreshWebView() {
        if (!ModelUtils.isNewCommandSet() || !MultiAction.isHTTP()) return;

        if (mWebLiveView != null) viaWebView(AppUtils.getLiveStreamPath());
    }

    /**
     * Only surfaceChanged does work: a new surface size reruns the sizing pass, and it skips this
     * once the activity is gone.
     */
    private SurfaceHolder.Callback onSurfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i(TAG, "surfaceCreated");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.i(TAG, "surfaceChanged, width: " + width + " , height: " + height);

            if (getAliveMainActivity() == null) return;

            runUpdateSurfacesTask();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i(TAG, "surfaceDestroyed");
        }
    };

    private class UpdateSurfacesTask implements Runnable {
        @Override
        public void run() {
            updateVideoSurfaces();
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, so the sizing runs on a later loop pass,
     * after pending layout work, rather than inside the caller.
     */
    private void runUpdateSurfacesTask() {
        new Handler().post(new UpdateSurfacesTask());
    }

    /**
     * Handle resize of the surface and the media player rendering.
     */
    private void updateVideoSurfaces() {
        // Returns when the activity or player is gone, for example after onDestroyView nulled the
        // player.
        if (getAliveMainActivity() == null || mMediaPlayer == null) return;

        DisplayMetrics metrics = new DisplayMetrics();
        getAliveMainActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        
        Orient orient = new Orient(getAliveMainActivity());
        // Example: a 1080x1920 portrait screen gives screenHeight = 1080 * 9 / 16 = 607 after
        // integer division, so the box becomes 1080x607.
        if (orient.portrait()) { // Portrait: shrink the longer side to a 16:9 box
            if (screenWidth > screenHeight) {
                screenWidth = screenHeight * 9 / 16;
            } else if (screenHeight > screenWidth) {
                screenHeight = screenWidth * 9 / 16;
            }
        } else { // Otherwise use the decor view size
            screenWidth = getAliveMainActivity().getWindow().getDecorView().getWidth();
            screenHeight = getAliveMainActivity().getWindow().getDecorView().getHeight();
        }

        // sanity check
        if (screenWidth * screenHeight == 0) {
            Log.e(TAG, "Invalid surface size");
            return;
        }

        mMediaPlayer.getVLCVout().setWindowSize(screenWidth, screenHeight);

        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        // Until onNewVideoLayout reports geometry, placement is left to the player's aspect ratio
        // and scale settings.
        if (mVideoWidth * mVideoHeight == 0) {
            /* Video size not known yet: place the video using the MediaPlayer API */
            updateViewerLayout(false);
            changeMediaPlayerLayout(screenWidth, screenHeight);
            return;
        } else {
            // Only when the surface is still MATCH_PARENT on both sides are the player's own ratio
            // and scale cleared, so they do not apply on top of the view sizing below.
            if (lp.width == lp.height && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                /* We handle the placement of the video using Android View LayoutParams */
                mMediaPlayer.setAspectRatio(null);
                mMediaPlayer.setScale(0);
            }
        }

        double displayWidth = screenWidth, displayHeight = screenHeight;
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Swaps the box when its shape disagrees with the configured orientation, for example a
        // wider-than-tall box while the configuration says portrait.
        if ((screenWidth > screenHeight && isPortrait) || (screenWidth < screenHeight && !isPortrait)) {
            displayWidth = screenHeight;
            displayHeight = screenWidth;
        }

        double videoWidth;
        double sar;
        // Equal numerator and denominator, including both zero, mean square pixels. Example:
        // visible 720x576 with sar 16:15 gives videoWidth 768 and ratio 768 / 576 = 1.333.
        if (mVideoSarDen == mVideoSarNum) {
            // no indication about the density, assuming 1:1
            videoWidth = mVideoVisibleWidth;
            sar = mVideoVisibleWidth / (double) mVideoVisibleHeight;
        } else {
            // Use the specified aspect ratio
            videoWidth = mVideoVisibleWidth * (double) mVideoSarNum / mVideoSarDen;
            sar = videoWidth / mVideoVisibleHeight;
        }

        double displayAspectRatio = displayWidth / displayHeight;

        // Best fit shrinks one side so the whole picture fits; fit screen grows one side so the
        // box is covered. Example: a 1080x607 box (1.779) with a 1280x720 video (1.778) under best
        // fit gives width 607 * 1.778, about 1079, and height 607.
        switch (getCurrentSize()) {
            case SURFACE_BEST_FIT:
                if (displayAspectRatio < sar)
                    displayHeight = displayWidth / sar;
                else
                    displayWidth = displayHeight * sar;
                break;
            case SURFACE_FIT_SCREEN:
                if (displayAspectRatio >= sar)
                    displayHeight = displayWidth / sar;
                else
                    displayWidth = displayHeight * sar;
                break;
            case SURFACE_FILL:
                break;
            case SURFACE_16_9:
                sar = 16.0 / 9.0;
                if (displayAspectRatio < sar)
                    displayHeight = displayWidth / sar;
                else
                    displayWidth = displayHeight * sar;
                break;
            case SURFACE_4_3:
                sar = 4.0 / 3.0;
                if (displayAspectRatio < sar)
                    displayHeight = displayWidth / sar;
                else
                    displayWidth = displayHeight * sar;
                break;
            case SURFACE_ORIGINAL:
                displayHeight = mVideoVisibleHeight;
                displayWidth = videoWidth;
                break;
        }

        // According to mVideoWidth, mVideoHeight, mVideoVisibleWidth and mVideoVisibleHeight,
        // to decide surfaceView width and height.
        lp.width = (int) Math.ceil(displayWidth * mVideoWidth / mVideoVisibleWidth);
        lp.height = (int) Math.ceil(displayHeight * mVideoHeight / mVideoVisibleHeight);
        surfaceView.setLayoutParams(lp);

        surfaceView.invalidate();
    }

    /**
     * Handle media player layout.
     */
    private void changeMediaPlayerLayout(int displayW, int displayH) {
        /* Change the video placement using the MediaPlayer API */
        switch (getCurrentSize()) {
            // Scale 0 tells VLC to fit automatically within the forced 16:9 ratio. If the player
            // rejects the call, the state is logged as a non-fatal crash report, the activity is
            // flagged, and it switches to the device select screen.
            case SURFACE_BEST_FIT:
                try {
                    mMediaPlayer.setAspectRatio("16:9");
                    mMediaPlayer.setScale(0);
                } catch (IllegalStateException e) {
                    CrashlyticsApi.cLogNonFatalException(e);
                    CrashlyticsApi.cLogString("LiveviewFragment",
                            "changeMediaPlayerLayout, model: " + getModelName() + " , isSocket connected: "
                            + isSocketConnected() + " , rotation: " + getRotation());
                    getAliveMainActivity().mIsIllegalStateExceptionGetVlcObject = true;
                    getAliveMainActivity().switchToSingleDeviceSelectFigure();
                }
                break;
            case SURFACE_FIT_SCREEN:
            case SURFACE_FILL:
                // No current video track means the frame size is unknown, so nothing is changed.
                Media.VideoTrack vtrack = mMediaPlayer.getCurrentVideoTrack();
                if (vtrack == null)
                    return;
                // These two orientations mean the track is rotated a quarter turn, so its width
                // and height trade places before any ratio is worked out.
                final boolean videoSwapped = vtrack.orientation == Media.VideoTrack.Orientation.RightTop || vtrack.orientation == Media.VideoTrack.Orientation.LeftBottom;
                if (getCurrentSize() == SURFACE_FIT_SCREEN) {
                    Media.VideoTrack vt = vtrack;
                    int videoW = vt.width;
                    int videoH = vt.height;
                    if (videoSwapped) {
                        int swap = videoW;
                        videoW = videoH;
                        videoH = swap;
                    }
                    if (vt.sarNum != vt.sarDen) videoW = videoW * vt.sarNum / vt.sarDen;

                    // Example: a 1920x1080 box (1.778) and a 1280x720 track (1.778) give dar >=
                    // ar, so scale = 1920 / 1280 = 1.5 and the picture fills the width.
                    float ar = videoW / (float) videoH;
                    float dar = displayW / (float) displayH;

                    float scale;
                    if (dar >= ar)
                        scale = displayW / (float) videoW; /* horizontal */
                    else
                        scale = displayH / (float) videoH; /* vertical */
                    mMediaPlayer.setScale(scale);
                    mMediaPlayer.setAspectRatio(null);
                } else {
                    mMediaPlayer.setScale(0);
                    // Fill stretches the picture to the box's own ratio, written the other way
                    // round for a rotated track.
                    mMediaPlayer.setAspectRatio(!videoSwapped ? "" + displayW + ":" + displayH
                            : "" + displayH + ":" + displayW);
                }
                break;
            case SURFACE_16_9:
                mMediaPlayer.setAspectRatio("16:9");
                mMediaPlayer.setScale(0);
                break;
            case SURFACE_4_3:
                mMediaPlayer.setAspectRatio("4:3");
                mMediaPlayer.setScale(0);
                break;
            case SURFACE_ORIGINAL:
                // Scale 1 draws the video at one source pixel per screen pixel.
                mMediaPlayer.setAspectRatio(null);
                mMediaPlayer.setScale(1);
                break;
        }
    }

    /**
     * Current screen scale
     */
    private int getCurrentSize() {
        // Portrait uses best fit, so the whole picture shows; landscape uses fit screen, so the
        // picture covers the box.
        return isPortrait() ? SURFACE_BEST_FIT : SURFACE_FIT_SCREEN;
    }

    @Override
    public void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum,
                                 int sarDen) {
        // All six values are stored before the sizing pass, which reads them together to size the
        // surface.
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoVisibleWidth = visibleWidth;
        mVideoVisibleHeight = visibleHeight;
        mVideoSarNum = sarNum;
        mVideoSarDen = sarDen;
        updateVideoSurfaces();
    }

    // ------------------------------------------------------------------------------
    // EVENT HANDLER
    // ------------------------------------------------------------------------------
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // The adjustment button passes false, so each tap toggles the alignment overlay.
        @Override
        public void onClick(View v) {
            if (v.equals(mSnapshotBtn)) {
                takeSnapshot();
            } else if (v.equals(mAdjustmentBtn)) {
                setAdjustmentComponentVisible(false);
            }
        }
    };

}
