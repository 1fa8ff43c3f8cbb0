/*
 * Shows two camera streams in landscape: a full-size main pane (containerMain) and a smaller
 * picture-in-picture pane (containerSub). The swapped flag decides which pane gets httpUrl and
 * which gets currentUrl, the second camera's address. reload clears both panes and hands the pair
 * to onLoadUrl, which shows http URLs in a WebView player page and sends any other URL to LibVLC
 * through startPlayback. reload runs on resume, on sub-camera online, offline and card-format
 * events, and on refresh and switch clicks. onPause destroys the web views and, for non-http
 * streams, releases the VLC player on a background coroutine.
 */
package com.evlatra.cvr.liveview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.navigation.fragment.NavHostFragment;

import app.device.AppConst;
import app.device.DeviceConfig;
import app.dispatch.ConnectRetryRunnable;
import app.dispatch.MultiTaskRunnable;
import app.home.BaseFragment;
import app.settings2.WifiNetworkUtils;
import app.ui.WebLiveViewFragment;

import com.evlatra.cvr.R;

import java.util.regex.Pattern;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * Acts as the click listener for its own buttons. Player, web view and layout fields are replaced
 * on every reload, so references to them are valid only until the next reload.
 */
public final class DualCamLandLiveViewFragment extends WebLiveViewFragment implements View.OnClickListener {

    /**
     * Layout type 0 for attachVlcLayout, which adds the VLC layout straight into the container
     * with no fixed-size wrapper.
     */
    public static final int DEFAULT_INDEX = 0;


    /**
     * Contains "http", so onLoadUrl always shows this address in a WebView, whichever pane it
     * lands in.
     */
    public String httpUrl = "http://" + AppConst.NOVATEK_IP + ":8192";
    /**
     * True puts currentUrl in the main pane and httpUrl in the sub pane; false reverses them.
     */
    public boolean swapped;
    public WebView mainWebView, subWebView;
    public LibVLC libVlc;
    public MediaPlayer mediaPlayer;
    public VLCVideoLayout videoLayout;
    public LinearLayout containerMain, containerSub;
    public ImageView resizeButton, pipButton, switchButton;
    /**
     * adjustmentShown and adjustmentOn start opposite and are toggled together, so showContent
     * receives the inverse of the buttons' visibility.
     */
    public boolean adjustmentShown = true;
    public boolean adjustmentOn;
    /**
     * Controls both the sub web view's visibility and whether VLC playback of currentUrl is kept
     * running.
     */
    public boolean pipShown = true;
    /**
     * Any non-zero type makes attachVlcLayout wrap the video in a box 2/5 of the screen height at
     * 16:9.
     */
    public final int subLayoutType = 1;

    /**
     * Stays empty until onCreate derives the second camera's address.
     */
    public String currentUrl = "";

    /**
     * IO-dispatcher scope, used by onPause so the player release runs off the main thread.
     */
    public CoroutineScope scope2 = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_dualcam_land_liveview, container, false);
        containerMain = root.findViewById(R.id.container_main);
        containerSub = root.findViewById(R.id.container_sub);
        super.setupSnapshotButton(root);
        ImageView refreshButton = root.findViewById(R.id.btn_refresh);
        if (refreshButton != null) refreshButton.setOnClickListener(this);
        resizeButton = root.findViewById(R.id.btn_resize);
        if (resizeButton != null) resizeButton.setOnClickListener(this);
        ImageView adjustmentButton = root.findViewById(R.id.btn_adjustment);
        if (adjustmentButton != null) adjustmentButton.setOnClickListener(this);
        pipButton = root.findViewById(R.id.btn_pip);
        switchButton = root.findViewById(R.id.btn_switch);
        // The pip and switch buttons get click handlers only while hasUrl() is true; otherwise
        // they are hidden until onSubCamOnline shows and wires them.
        if (hasUrl()) {
            if (pipButton != null) pipButton.setOnClickListener(this);
            if (switchButton != null) switchButton.setOnClickListener(this);
        } else {
            if (pipButton != null) pipButton.setVisibility(View.GONE);
            if (switchButton != null) switchButton.setVisibility(View.GONE);
        }
        // Inherited fields that receive the same side padding below.
        contentView = root.findViewById(R.id.alignment_line);
        placeholderView = root.findViewById(R.id.text_alignment_step);
        // Example: on a 2400x1080 screen the 16:9 width is 1920, so the padding is (2400 - 1920) /
        // 2 = 240. The sub pane and the bottom and right panels are aligned with the centred area.
        int sidePadding = getSidePadding();
        LinearLayout containerSub = root.findViewById(R.id.container_sub);
        containerSub.setPadding(sidePadding, 0, 0, 0);
        LinearLayout panelRight = root.findViewById(R.id.panel_right);
        panelRight.setPadding(0, 0, sidePadding, 0);
        LinearLayout panelBottom = root.findViewById(R.id.panel_bottom);
        panelBottom.setPadding(sidePadding, 0, 0, 0);
        if (contentView != null) {
            contentView.setPadding(sidePadding, 0, sidePadding, 0);
        }
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                // Full-screen flag hides the status bar for the landscape view.
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        // A missing bundle or key yields 0, so only land_type 1 starts unswapped.
        int type = arguments == null ? 0 : arguments.getInt("land_type");
        swapped = (type != 1);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RTSP is the default, and the http live-view protocol replaces it with port 8192.
        String previewUrl = "rtsp://" + AppConst.NOVATEK_IP + "/xxx.mov";
        DeviceConfig deviceConfig = DeviceConfig.INSTANCE;
        if (Intrinsics.areEqual(DeviceConfig.liveViewProtocol, "http")) {
            previewUrl = "http://" + AppConst.NOVATEK_IP + ":8192";
        }
        // Rewrites the default device address in the preview URL to DeviceConfig.secondaryIp, so
        // currentUrl always targets the second camera; the same derivation is repeated in
        // onSubCamOnline.
        currentUrl = StringsKt.replace(previewUrl, AppConst.NOVATEK_IP, DeviceConfig.secondaryIp, false);
        if (savedInstanceState != null) {
            savedInstanceState.remove("androidx.lifecycle.BundlableSavedStateRegistry.key");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds both panes on every resume, because onPause destroys the web views and releases
        // the players.
        reload();
        Activity activity = getActivity();
        // Locks landscape here; the resize button switches back to portrait before it navigates
        // away.
        if (activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onSubCamOnline() {
        // Shared static flag on BaseFragment, set before the URL is rebuilt and the panes
        // reloaded.
        BaseFragment.subCamOnline = true;
        String previewUrl = "rtsp://" + AppConst.NOVATEK_IP + "/xxx.mov";
        DeviceConfig deviceConfig = DeviceConfig.INSTANCE;
        if (Intrinsics.areEqual(DeviceConfig.liveViewProtocol, "http")) {
            previewUrl = "http://" + AppConst.NOVATEK_IP + ":8192";
        }
        currentUrl = StringsKt.replace(previewUrl, AppConst.NOVATEK_IP, DeviceConfig.secondaryIp, false);
        // Undoes the GONE state that onCreateView or onSubCamOffline may have set, then wires the
        // buttons.
        if (pipButton != null) pipButton.setVisibility(View.VISIBLE);
        if (switchButton != null) switchButton.setVisibility(View.VISIBLE);
        if (pipButton != null) pipButton.setOnClickListener(this);
        if (switchButton != null) switchButton.setOnClickListener(this);
        reload();
    }

    @Override
    public void onSubCamOffline() {
        super.onSubCamOffline();
        // GONE removes the buttons from layout, unlike setPipVisible and setSwitchVisible, which
        // use INVISIBLE.
        if (pipButton != null) pipButton.setVisibility(View.GONE);
        if (switchButton != null) switchButton.setVisibility(View.GONE);
        reload();
    }

    @Override
    public void reload() {
        // Both containers are emptied first, so the views that onLoadUrl adds never pile up across
        // reloads.
        if (containerMain != null) containerMain.removeAllViews();
        if (containerSub != null) containerSub.removeAllViews();
        // The sub pane is shown only while hasUrl() is true.
        if (containerSub != null) containerSub.setVisibility(hasUrl() ? View.VISIBLE : View.GONE);
        String leftUrl, rightUrl;
        // Example: with swapped true the second camera fills the main pane and httpUrl the sub
        // pane; the switch button flips this.
        if (swapped) {
            leftUrl = currentUrl;
            rightUrl = httpUrl;
        } else {
            leftUrl = httpUrl;
            rightUrl = currentUrl;
        }
        onLoadUrl(leftUrl, rightUrl);
        if (subWebView != null) subWebView.setVisibility(pipShown ? View.VISIBLE : View.GONE);
        // When the pip is hidden and not swapped, currentUrl sits in the hidden sub pane, so the
        // VLC player and LibVLC are released and both fields cleared. Otherwise playback of
        // currentUrl is started again.
        if (!pipShown && !swapped) {
            if (videoLayout != null) videoLayout.setVisibility(View.GONE);
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = null;
            if (libVlc != null) libVlc.release();
            libVlc = null;
        } else {
            if (videoLayout != null) videoLayout.setVisibility(View.VISIBLE);
            startPlayback(currentUrl);
        }
    }

    @Override
    public void onLoadUrl(String url, String url2) {
        // Returns if the fragment is detached, since requireContext below would throw.
        if (!isAdded()) return;
        if (StringsKt.contains(url, "http", false)) {
            WebView webView = null;
            Context context = getContext();
            if (context != null) webView = new WebView(context);
            // Largest 16:9 area that fits the screen
            int height = requireContext().getResources().getDisplayMetrics().heightPixels;
            // Example: height 1080 gives width 1920. On a 1600-wide screen, height becomes 1080 *
            // 1600 / 1920 = 900 and width 1600.
            int width = ((height) * (16)) / (9);
            if (width > requireContext().getResources().getDisplayMetrics().widthPixels) {
                height = (height * requireContext().getResources().getDisplayMetrics().widthPixels) / width;
                width = requireContext().getResources().getDisplayMetrics().widthPixels;
            }
            if (webView != null) webView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            if (containerMain != null) containerMain.addView(webView);
            mainWebView = webView;
            if (mainWebView != null) mainWebView.setBackgroundColor(Color.BLACK);
            if (mainWebView != null) mainWebView.getSettings().setJavaScriptEnabled(true);
            if (mainWebView != null) mainWebView.setWebViewClient(new LiveViewWebClient());
            // Loads the template page with this URL, even when the WebView could not be created.
            loadPlayerPage(mainWebView, url);
        } else {
            // Any non-http URL is played through LibVLC; the old player is stopped, detached and
            // released and LibVLC released before a new layout is attached. Both fields are cleared
            // here, so startPlayback creates new instances.
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) mediaPlayer.stop();
            MediaPlayer mediaPlayer2 = this.mediaPlayer;
            if (mediaPlayer2 != null) mediaPlayer2.detachViews();
            if (mediaPlayer2 != null) mediaPlayer2.release();
            this.mediaPlayer = null;
            LibVLC libVLC = this.libVlc;
            if (libVLC != null) libVLC.release();
            this.libVlc = null;
            attachVlcLayout(containerMain, DEFAULT_INDEX);
            startPlayback(url);
        }
        // The sub pane is filled only while hasUrl() is true, matching its visibility set in
        // reload.
        if (hasUrl()) {
            if (StringsKt.contains(url2, "http", false)) {
                WebView webView = null;
                Context context = getContext();
                if (context != null) webView = new WebView(context);
                // Example: a 1080-pixel-high screen gives a 432 x 768 sub view.
                int height = (requireContext().getResources().getDisplayMetrics().heightPixels) * (2) / (5);
                int width = ((height) * (16)) / (9);
                if (webView != null) webView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                if (containerSub != null) containerSub.addView(webView);
                subWebView = webView;
                if (subWebView != null) subWebView.setBackgroundColor(Color.BLACK);
                if (subWebView != null) subWebView.getSettings().setJavaScriptEnabled(true);
                if (subWebView != null) subWebView.setWebViewClient(new LiveViewWebClient());
                loadPlayerPage(subWebView, url2);
            } else {
                // Same teardown as the main-pane branch, so any player created earlier in this
                // pass is released before the sub pane gets its own.
                MediaPlayer mediaPlayer = this.mediaPlayer;
                if (mediaPlayer != null) mediaPlayer.stop();
                MediaPlayer mediaPlayer2 = this.mediaPlayer;
                if (mediaPlayer2 != null) mediaPlayer2.detachViews();
                if (mediaPlayer2 != null) mediaPlayer2.release();
                this.mediaPlayer = null;
                LibVLC libVLC = this.libVlc;
                if (libVLC != null) libVLC.release();
                this.libVlc = null;
                attachVlcLayout(containerSub, subLayoutType);
                startPlayback(url2);
            }
        }
    }

    // Fills the stream URL into the player page template and shows it
    public final void loadPlayerPage(WebView webView, String url) {
        // Template text loaded through readAsset; its first "%s" receives the stream URL.
        String template = readAsset("liveview.txt");
        Pattern pattern = Pattern.compile("%s");
        // Only the first "%s" is replaced, and the URL is used as a regex replacement string, so a
        // '$' or backslash in it would be interpreted instead of copied.
        String html = pattern.matcher(template).replaceFirst(url);
        if (webView != null) {
            // Shown as an HTML string with UTF-8 encoding rather than fetched from a URL.
            webView.loadData(html, "text/html", "utf-8");
        }
    }

    public final void attachVlcLayout(LinearLayout container, int layoutType) {
        Context context = getContext();
        // Overwrites the shared videoLayout field; with no context it stays null and nothing is
        // added.
        videoLayout = context == null ? null : new VLCVideoLayout(context);
        if (videoLayout == null) return;
        if (layoutType == 0) {
            if (container != null) {
                container.addView(videoLayout);
            }
        } else {
            // Same 2/5-height 16:9 sizing as the sub web view, so either kind of sub pane has the
            // same size.
            int height = (requireContext().getResources().getDisplayMetrics().heightPixels * 2) / 5;
            int width = ((height) * (16)) / (9);
            // The wrapper holds the fixed size, because the VLC layout itself is added without
            // layout parameters.
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            linearLayout.addView(videoLayout);
            if (container != null) {
                container.addView(linearLayout);
            }
        }
    }

    public final void startPlayback(String url) {
        try {
            // Skips playback when both Wi-Fi and mobile networks are present, or when the check
            // throws (for example requireContext on a detached fragment).
            if (WifiNetworkUtils.hasWifiAndMobileNetwork(requireContext())) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        // LibVLC and MediaPlayer are created and cleared together, so testing libVlc alone is
        // enough to reuse the existing pair.
        if (libVlc == null) {
            libVlc = new LibVLC(getContext());
            mediaPlayer = new MediaPlayer(libVlc);
        }
        // Starts the URL half a second later on the main thread through MultiTaskRunnable, which
        // receives this fragment and the URL.
        new Handler(Looper.getMainLooper()).postDelayed(new MultiTaskRunnable(this, url), 500);
    }

    @Override
    public void onClick(View view) {
        // A null view falls through every branch to the return on the btn_format check, so it does
        // nothing.
        Integer viewId = view == null ? null : view.getId();
        if (viewId == null || viewId != R.id.btn_refresh) {
            // Both buttons are hidden at once. Without hasUrl() the method stops and they stay
            // hidden; otherwise ConnectRetryRunnable is posted three seconds later and the pip
            // state is flipped.
            if (viewId != null && viewId == R.id.btn_pip) {
                setPipVisible(false);
                setSwitchVisible(false);
                if (!hasUrl()) return;
                new Handler(Looper.getMainLooper()).postDelayed(new ConnectRetryRunnable(this), 3000);
                pipShown = !pipShown;
                if (subWebView != null) subWebView.setVisibility(pipShown ? View.VISIBLE : View.GONE);
                // Same condition reload uses to decide whether currentUrl playback continues.
                if (pipShown || swapped) {
                    if (videoLayout != null) videoLayout.setVisibility(View.VISIBLE);
                    startPlayback(currentUrl);
                } else {
                    if (videoLayout != null) videoLayout.setVisibility(View.GONE);
                }
            } else if (viewId != null && viewId == R.id.btn_resize) {
                // Resets swapped, switches to portrait and navigates to the portrait dual-camera
                // destination.
                swapped = false;
                Activity activity = getActivity();
                if (activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                NavHostFragment.findNavController(this).navigate(R.id.nav_dualcam_liveview, null, null);
            } else if (viewId != null && viewId == R.id.btn_adjustment) {
                adjustmentShown = !adjustmentShown;
                // INVISIBLE keeps the buttons' space in the layout, so the panes do not shift when
                // they are toggled.
                if (snapshotButton != null) snapshotButton.setVisibility(adjustmentShown ? View.VISIBLE : View.INVISIBLE);
                if (resizeButton != null) resizeButton.setVisibility(adjustmentShown ? View.VISIBLE : View.INVISIBLE);
                if (hasUrl()) {
                    setPipVisible(adjustmentShown);
                    setSwitchVisible(adjustmentShown);
                }
                adjustmentOn = !adjustmentOn;
                showContent(adjustmentOn);
            } else if (viewId == null || viewId != R.id.btn_switch) {
                if (viewId == null || viewId != R.id.btn_format) return;
                if (viewModel == null) return;
                viewModel.formatSubCamCard();
            } else {
                // Flips which pane shows each stream and rebuilds both.
                swapped = !swapped;
                reload();
            }
        } else {
            reload();
        }
    }

    public final void setPipVisible(boolean visible) {
        // INVISIBLE keeps the button's layout space; GONE is used only for sub-camera state
        // changes.
        if (pipButton != null) pipButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public final void setSwitchVisible(boolean visible) {
        if (switchButton != null) switchButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // Horizontal padding that centres a 16:9 area on the screen
    public final int getSidePadding() {
        int height = requireContext().getResources().getDisplayMetrics().heightPixels;
        int width = ((height) * (16)) / (9);
        if (width > requireContext().getResources().getDisplayMetrics().widthPixels) {
            width = requireContext().getResources().getDisplayMetrics().widthPixels;
        }
        return (requireContext().getResources().getDisplayMetrics().widthPixels - width) / (2);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Destroyed but not cleared; onResume's reload replaces the view before it is used again.
        if (mainWebView != null) mainWebView.destroy();
        DeviceConfig deviceConfig = DeviceConfig.INSTANCE;
        boolean isHttp = Intrinsics.areEqual(DeviceConfig.liveViewProtocol, "http");
        // Both branches destroy the sub web view; only non-http streams also have VLC resources to
        // release.
        if (isHttp) {
            if (subWebView != null) subWebView.destroy();
        } else {
            if (subWebView != null) subWebView.destroy();
            // The task reads mediaPlayer and libVlc when it is constructed, before the next two
            // lines clear them. The next startPlayback then creates a fresh pair, while the old
            // one is released on the IO scope.
            BuildersKt.launch(scope2, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StopPlayerTask(null));
            mediaPlayer = null;
            libVlc = null;
        }
    }

    @Override
    public void onSubCamCardNeedsFormat() {
        // When the sub camera reports its card needs formatting, the second pane and its buttons
        // are hidden before the views are rebuilt.
        if (containerSub != null) containerSub.setVisibility(View.GONE);
        if (pipButton != null) pipButton.setVisibility(View.GONE);
        if (switchButton != null) switchButton.setVisibility(View.GONE);
        reload();
    }

    // Stops the player and releases LibVLC in the background scope
    @DebugMetadata(c = "com.evlatra.cvr.liveview.DualCamLandLiveViewFragment$onPause$1", f = "DualCamLandLiveViewFragment.kt", l = {}, m = "invokeSuspend")
    final class StopPlayerTask extends SuspendLambda implements Function2<Object, Object, Object> {

        // Captured from the fragment when the task is built, so clearing the fragment's fields
        // afterwards does not affect what gets released.
        private final MediaPlayer player = DualCamLandLiveViewFragment.this.mediaPlayer;
        private final LibVLC vlc = DualCamLandLiveViewFragment.this.libVlc;

        public StopPlayerTask(Continuation continuation) {
            // Arity 2, matching the scope and continuation that invoke receives.
            super(2, continuation);
        }

        @Override
        public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
            // Each new task reads the fragment's current mediaPlayer and libVlc again through its
            // field initialisers.
            return (Continuation<Unit>) (Continuation) new StopPlayerTask(continuation);
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
            CoroutineScope coroutineScope = (CoroutineScope) obj;
            Continuation continuation = (Continuation) obj2;
            // Runs a fresh task's body directly with Unit and returns Unit without suspending.
            StopPlayerTask stopPlayerTask = new StopPlayerTask(continuation);
            Unit unit = Unit.INSTANCE;
            stopPlayerTask.invokeSuspend(unit);
            return unit;
        }

        @Override
        public final Object invokeSuspend(Object obj) {
            // Rethrows if the coroutine was resumed with a failure result.
            ResultKt.throwOnFailure(obj);
            MediaPlayer mediaPlayer = player;
            // The player is stopped, then released, before the LibVLC instance it was created from
            // is released.
            if (mediaPlayer != null) mediaPlayer.stop();
            if (mediaPlayer != null) mediaPlayer.release();
            LibVLC libVLC = vlc;
            if (libVLC != null) libVLC.release();
            return Unit.INSTANCE;
        }
    }
}
