/*
 * Builds a video player screen: it inflates the player layout, sends taps on the on-screen buttons
 * to a listener supplied from outside, owns a MediaPlayer whose reported video size sets the size
 * of the SurfaceView, and sets toolbar and control-bar margins around the system bars as the
 * display rotates. setVideoContentView must run before any other method here, because it finds
 * every view the rest of the class uses and starts the orientation listener. mScreenW and mScreenH
 * hold the screen size for the current orientation and are recomputed on each rotation change, and
 * changeVideoSize reads them. The system bar heights are static fields shared by every instance,
 * and onWindowFocusChanged can set Navigation_bar_height to zero or reload it before the margins
 * are applied again.
 */
package com.evlatra.cvr.framework;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.evlatra.browserframework.Utils.FrameworkConstant;
import com.evlatra.browserframework.Utils.UnitConverter;
import com.evlatra.cvr.R;
import com.evlatra.cvr.utility.AppUtils;

public class VideoBaseActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private ProgressBar mLoadingProgress;
    private WindowManager mWindowManager = null;
    /**
     * Starts at -1, which matches no Surface.ROTATION_* value, so the first orientation callback
     * always applies a layout.
     */
    private int mLastRotation = -1;
    private OrientationEventListener orientationEventListener;

    private RelativeLayout control_layout;
    private ImageView play;
    private ImageView prev;
    private ImageView next;
    private ImageView delete;
    private ImageView download;
    private SeekBar mSeekbar;
    private TextView current_time;
    private TextView duration;
    private SurfaceView surfaceView;

    private ImageView video_image;

    private RelativeLayout image_layout;

    private MediaPlayer mediaPlayer;

    private RelativeLayout progressView;

    /**
     * Created with the looper of the thread that builds the activity, so the delayed auto-hide
     * runnable runs on that thread and can touch views.
     */
    private Handler handler = new Handler();


    /**
     * Button clicks call this without a null check, so it must be set before the user can tap any
     * control.
     */
    private OnVideoViewControllerListener videoViewControllerListener;

    /**
     * Flipped by taps on the surface; curControllerHide instead records the last state that
     * hideControllers actually applied, including auto-hide.
     */
    protected boolean hideControlLayout = false;
    protected boolean curControllerHide;

    /**
     * For the current orientation; the navigation bar height is added to the long side, so in
     * landscape the width is the portrait height plus the bar.
     */
    protected int mScreenW, mScreenH;

    /**
     * Static, so the values are shared by every instance and survive recreation; they are reread
     * in setVideoContentView and on rotation, and onWindowFocusChanged rewrites the navigation bar
     * height.
     */
    private static int Status_bar_height;
    private static int Navigation_bar_height;
    private static int Notch_height;

    /**
     * Filled by the global layout listener; onWindowFocusChanged compares them before it reloads
     * the navigation bar height.
     */
    private int mDisplayHeight = 0;
    private int mActualHeight = 0;

    /**
     * The previous15 and next15 callbacks are declared, but no view in this class calls them.
     */
    public interface OnVideoViewControllerListener{
        void playButtonPress();
        void previousButtonPress();
        void nextButtonPress();
        void previous15ButtonPress();
        void next15ButtonPress();

        void deleteButtonPress();
        void downloadButtonPress();
    }

    public void setOnVideoViewControllerListener(OnVideoViewControllerListener listener){
        videoViewControllerListener = listener;
    }

    /**
     * Order matters: the bar heights are read before iniToolbar, which uses Status_bar_height, and
     * iniView runs before adjustLandscapeUi or adjustPortraitUi, which use control_layout.
     */
    protected void setVideoContentView() {
        final View view = UiHelper.setVideoUiDimensioning(this, LayoutInflater.from(this));
        setContentView(view);


        // A zero in either shared portrait dimension means it has not been measured yet, so it is
        // measured once and then reused.
        if (FrameworkConstant.mPortraitScreenWidth == 0 ||
                FrameworkConstant.mPortraitScreenHeight == 0)
            UiHelper.updateScreenSize(this);

        Navigation_bar_height = UiHelper.getNavigationBarHeight(this);
        Status_bar_height = UiHelper.getStatusBarHeight(this);
        Notch_height = UiHelper.getNotchHeight(this);

        //保存不考慮Notch的螢幕尺寸 with padding
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            mScreenW = FrameworkConstant.mPortraitScreenWidth;
            // Example: a 1080x1920 portrait size with a 126 px navigation bar gives mScreenW 1080
            // and mScreenH 2046.
            mScreenH = FrameworkConstant.mPortraitScreenHeight + Navigation_bar_height;

        }
        else{
            // The same numbers swapped for landscape: mScreenW 2046 and mScreenH 1080.
            mScreenW = FrameworkConstant.mPortraitScreenHeight + Navigation_bar_height;
            mScreenH = FrameworkConstant.mPortraitScreenWidth;
        }

        iniView();
        iniToolbar();
        // Started after both view setups, because its callback changes the margins of
        // control_layout, mToolbar and mToolbarTitle.
        setOrientationListener();

        progressView = findViewById(R.id.video_progress_view);
        mLoadingProgress =
                findViewById(R.id.loading_progress);
        mLoadingProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_style));

        // Setting the bar colours needs API 21 or later, so older devices keep their default
        // colours.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(
                    ContextCompat.getColor(this, R.color.colorBlack));
            getWindow().setStatusBarColor(
                    ContextCompat.getColor(this, R.color.colorBlack));

        }

        UiHelper.showBothSystemBarWithoutTranslucent(this);

        // Sets margins for the orientation at creation; later rotations are handled by the
        // orientation listener.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            adjustLandscapeUi();
        } else {
            adjustPortraitUi();
        }

        // The listener is never removed, so the two heights are updated after every layout pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mActualHeight = view.getHeight();
                        mDisplayHeight =
                                getWindow().getDecorView().getHeight();
                    }
                });
    }

    protected void setPrevAndNextVisibility(int visibility){
        // Only the three View visibility constants are applied; any other value is ignored without
        // error.
        if(visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE){
            prev.setVisibility(visibility);
            next.setVisibility(visibility);
        }
    }

    protected void setDownloadAndDeleteVisibility(int visibility){
        if(visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE){

            // When AppUtils.isGermanyDevice() returns true, delete is always INVISIBLE and still
            // takes up its space, while download follows the argument.
            if(AppUtils.isGermanyDevice())
                delete.setVisibility(View.INVISIBLE);
            else
                delete.setVisibility(visibility);

            download.setVisibility(visibility);
        }
    }

    protected void setPrev15AndNext15Visibility(int visibility){

    }

    /**
     * Needs the content view to be set; the surface tap and the MediaPlayer size callback are
     * wired here as well as the buttons.
     */
    private void iniView(){
        control_layout = (RelativeLayout) findViewById(R.id.control_layout);
        play = (ImageView) findViewById(R.id.video_play);
        prev = (ImageView) findViewById(R.id.video_previous);
        next = (ImageView) findViewById(R.id.video_next);
        delete = (ImageView) findViewById(R.id.video_delete);
        download = (ImageView) findViewById(R.id.video_download);
        mSeekbar = (SeekBar) findViewById(R.id.video_seekbar);
        current_time = (TextView) findViewById(R.id.video_current_time);
        duration = (TextView) findViewById(R.id.video_duration);
        video_image = (ImageView) findViewById(R.id.video_image);
        image_layout = (RelativeLayout) findViewById(R.id.image_layout);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoViewControllerListener.playButtonPress();
            }
        });

        next.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                videoViewControllerListener.nextButtonPress();

            }
        });

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoViewControllerListener.previousButtonPress();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoViewControllerListener.deleteButtonPress();
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoViewControllerListener.downloadButtonPress();
            }
        });

        surfaceView = (SurfaceView) findViewById(R.id.surface_view);

        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the shown or hidden state, and hideControllers applies it to the
                // control bar, toolbar and system bars together.
                hideControlLayout = !hideControlLayout;
                hideControllers(hideControlLayout);
            }
        });

        // Created with no data source; callers reach it through getMediaPlayer, and each video
        // size report resizes the surface to fit.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {
                changeVideoSize();
            }
        });
    }

    private void iniToolbar(){
        //find toolbar components
        mToolbar = (Toolbar) findViewById(R.id.video_header_bar);
        mToolbarTitle = (TextView) findViewById(R.id.video_toolbar_title);
        mToolbar.setNavigationIcon(R.drawable.ic_back);  //set navigation icon
        UnitConverter unitConverter = new UnitConverter(this);

        // The title size is given as 34 pt and converted to sp by UnitConverter.
        mToolbarTitle.setTextSize(unitConverter.convertPtToSp(34));

        //set support action bar in activity
        setSupportActionBar(mToolbar);
        // The default title is turned off because the title is shown in mToolbarTitle instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  //set back button
        getSupportActionBar().setDisplayShowHomeEnabled(true);  //put the back button at left-top

        ViewGroup.MarginLayoutParams p =
                (ViewGroup.MarginLayoutParams) mToolbar.getLayoutParams();
        // Puts the toolbar below the status bar; adjustLandscapeUi and adjustPortraitUi later set
        // this margin again.
        p.setMargins(0, Status_bar_height, 0, 0);
        mToolbar.setLayoutParams(p);
    }

    /**
     * true hides the control bar, toolbar and system bars, false shows them all; curControllerHide
     * records which of the two was applied last.
     */
    protected void hideControllers(boolean flag){
        if(flag){
            control_layout.setVisibility(View.GONE);
            mToolbar.setVisibility(View.GONE);
            UiHelper.hideBothSystemBarWithoutTranslucent(this);
            curControllerHide = true;

        }else{
            control_layout.setVisibility(View.VISIBLE);
            mToolbar.setVisibility(View.VISIBLE);
            UiHelper.showBothSystemBarWithoutTranslucent(this);
            curControllerHide = false;

        }
    }

    protected void setAutoHideControllerUI(int delay) {
        // The delay is in milliseconds; each call posts one more run, so repeated calls queue
        // several hides.
        handler.postDelayed(prepareToHideControllerUI, delay);
    }

    protected void cancelAutoHideControllerUI() {
        // Removes every pending post of the runnable, however many setAutoHideControllerUI queued.
        handler.removeCallbacks(prepareToHideControllerUI);
    }

    protected Runnable prepareToHideControllerUI = new Runnable() {
        @Override
        public void run() {
            hideControllers(true);
        }
    };

    protected void setPlayBtnImageResource(int id){
        play.setImageResource(id);
    }

    protected void setCurrentTimeText(String time){
        current_time.setText(time);
    }

    protected void setDurationText(String dura){
        duration.setText(dura);
    }

    protected ImageView getVideoImageView(){
        return video_image;
    }

    protected SeekBar getSeekbar(){
        return mSeekbar;
    }

    protected Toolbar getToolbar(){
        return mToolbar;
    }

    protected void setToolbarTitle(String title){
        mToolbarTitle.setText(title);
    }

    protected int getScreenHeight(){
        return mScreenH;
    }

    protected int getScreenWidth(){
        return mScreenW;
    }

    protected void setToolbarTitleIsSingleLine(boolean isSingleLine){
        mToolbarTitle.setSingleLine(isSingleLine);
    }

    protected SurfaceView getSurfaceView(){
        return surfaceView;
    }

    protected MediaPlayer getMediaPlayer(){
        return mediaPlayer;
    }

    /**
     * Along with the enabled state, the icon is switched to a grey version when disabled.
     */
    protected void enablePrevBtn(boolean enable){
        prev.setEnabled(enable);

        if(enable)
            prev.setImageResource(R.drawable.ic_prev);
        else
            prev.setImageResource(R.drawable.ic_singleview_playback_s_grey);
    }

    protected void enableNextBtn(boolean enable){
        next.setEnabled(enable);

        if(enable)
            next.setImageResource(R.drawable.ic_next);
        else
            next.setImageResource(R.drawable.ic_singleview_playnext_s_grey);
    }

    protected void setLoadingProgressVisibility(int visibility) {
        if (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE) {
            progressView.setVisibility(visibility);
        }
    }

    /**
     * The sensor callback fires often, but it reads the display rotation instead of the sensor
     * angle, and it acts only when that rotation differs from mLastRotation.
     */
    protected void setOrientationListener() {
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        orientationEventListener =
                new OrientationEventListener(this, 3) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        final int newRotation =
                                mWindowManager.getDefaultDisplay().getRotation();
                        // ROTATION_180 is not handled, so upside-down portrait keeps whatever
                        // layout was applied last.
                        if (newRotation == Surface.ROTATION_90 || newRotation == Surface.ROTATION_270) {
                            if (newRotation != mLastRotation) {
                                Status_bar_height = UiHelper.getStatusBarHeight(VideoBaseActivity.this);
                                Notch_height = UiHelper.getNotchHeight(VideoBaseActivity.this);

                                /** Landscape mode **/
                                adjustLandscapeUi();

                                // Same landscape formula as in setVideoContentView, so both paths
                                // give the same mScreenW and mScreenH.
                                mScreenW = FrameworkConstant.mPortraitScreenHeight + Navigation_bar_height;
                                mScreenH = FrameworkConstant.mPortraitScreenWidth;
                                mLastRotation = newRotation;
                            }
                        } else if (newRotation == Surface.ROTATION_0) {
                            if (newRotation != mLastRotation) {
                                Status_bar_height = UiHelper.getStatusBarHeight(VideoBaseActivity.this);
                                Notch_height = UiHelper.getNotchHeight(VideoBaseActivity.this);

                                /** Portrait mode **/
                                adjustPortraitUi();

                                mScreenW = FrameworkConstant.mPortraitScreenWidth;
                                mScreenH = FrameworkConstant.mPortraitScreenHeight + Navigation_bar_height;
                                mLastRotation = newRotation;
                            }
                        }
                    }
                };


        // Without an orientation sensor the listener stays off, and margins come only from setup
        // and focus changes.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resizes with the current mScreenW and mScreenH, which the orientation listener updates
        // when the rotation changes.
        changeVideoSize();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Turns off sensor callbacks so they stop changing views once the activity is destroyed.
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        super.onDestroy();
    }

    /**
     * Tablets only get a bottom margin on the control bar; on phones the margins depend on the
     * display rotation and reserve room equal to the navigation bar height.
     */
    protected void adjustLandscapeUi() {
        if (UiHelper.isPad(this)) {
            ViewGroup.MarginLayoutParams p =
                    (ViewGroup.MarginLayoutParams) control_layout.getLayoutParams();
            p.setMargins(0, 0, 0, Navigation_bar_height);
            control_layout.setLayoutParams(p);

        } else {
            int rotation =
                    getWindowManager().getDefaultDisplay().getRotation();
            ViewGroup.MarginLayoutParams p;

            switch (rotation) {
                case Surface.ROTATION_0:
                    break;

                // The control bar and toolbar get a right margin and the title a left margin, each
                // equal to the navigation bar height.
                case Surface.ROTATION_90:
                    p = (ViewGroup.MarginLayoutParams) control_layout.getLayoutParams();
                    p.setMargins(0, 0, Navigation_bar_height, 0);
                    control_layout.setLayoutParams(p);

                    //set the topbar 's margin
                    p = (ViewGroup.MarginLayoutParams) mToolbar.getLayoutParams();
                    p.setMargins(0, Status_bar_height, Navigation_bar_height, 0);
                    mToolbar.setLayoutParams(p);

                    p = (ViewGroup.MarginLayoutParams) mToolbarTitle.getLayoutParams();
                    p.setMargins(Navigation_bar_height, 0, 0, 0);
                    mToolbarTitle.setLayoutParams(p);
                    break;
                case Surface.ROTATION_180:

                    break;
                case Surface.ROTATION_270:
                    // On API 25 and later the ROTATION_270 margins are mirrored to the left side;
                    // older versions use the same margins as ROTATION_90.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        p = (ViewGroup.MarginLayoutParams) control_layout.getLayoutParams();
                        p.setMargins(Navigation_bar_height, 0, 0, 0);
                        control_layout.setLayoutParams(p);

                        //set the topbar 's margin
                        p = (ViewGroup.MarginLayoutParams) mToolbar.getLayoutParams();
                        p.setMargins(Navigation_bar_height, Status_bar_height, 0, 0);
                        mToolbar.setLayoutParams(p);

                        p = (ViewGroup.MarginLayoutParams) mToolbarTitle.getLayoutParams();
                        p.setMargins(0, 0, Navigation_bar_height, 0);
                        mToolbarTitle.setLayoutParams(p);
                    } else {
                        p = (ViewGroup.MarginLayoutParams) control_layout.getLayoutParams();
                        p.setMargins(0, 0, Navigation_bar_height, 0);
                        control_layout.setLayoutParams(p);

                        //set the topbar 's margin
                        p = (ViewGroup.MarginLayoutParams) mToolbar.getLayoutParams();
                        p.setMargins(0, Status_bar_height, Navigation_bar_height, 0);
                        mToolbar.setLayoutParams(p);

                        p = (ViewGroup.MarginLayoutParams) mToolbarTitle.getLayoutParams();
                        p.setMargins(Navigation_bar_height, 0, 0, 0);
                        mToolbarTitle.setLayoutParams(p);
                    }
                    break;
            }
        }
    }

    /**
     * Both branches set the control bar's bottom margin; phones also reset the toolbar and clear
     * the title margins, which removes any side offsets set in landscape.
     */
    protected void adjustPortraitUi() {
        if (UiHelper.isPad(this)) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) control_layout.getLayoutParams();
            p.setMargins(0, 0, 0, Navigation_bar_height);
            control_layout.setLayoutParams(p);

        } else {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) control_layout.getLayoutParams();
            p.setMargins(0, 0, 0, Navigation_bar_height);
            control_layout.setLayoutParams(p);

            p = (ViewGroup.MarginLayoutParams) mToolbar.getLayoutParams();
            p.setMargins(0, Status_bar_height, 0, 0);
            mToolbar.setLayoutParams(p);

            p = (ViewGroup.MarginLayoutParams) mToolbarTitle.getLayoutParams();
            p.setMargins(0, 0, 0, 0);
            mToolbarTitle.setLayoutParams(p);
        }
    }

    public void changeVideoSize() {
        // Returns without change while there is no player or the video size is still unknown
        // (zero).
        if(mediaPlayer == null)
            return;

        if (mediaPlayer.getVideoWidth() != 0 && mediaPlayer.getVideoHeight() != 0) {
            int vWidth = mediaPlayer.getVideoWidth();
            int vHeight = mediaPlayer.getVideoHeight();

            // The video is scaled to fill the screen width when it is landscape-shaped, or the
            // screen height when it is portrait-shaped, then shrunk to fit the other dimension if
            // it would overflow it. For example, a 1920x1080 video on a
            // 1080x1920 screen gives a ratio of 0.5625 and a height of (int)607.5 = 607, so it is
            // shown at 1080 x 607.
            double wRatio = (double) mScreenW / vWidth;

            int final_w = mScreenW;
            int final_h = mScreenH;

            /** Video Width >= Height **/
            if (vWidth >= vHeight) {
                final_h = (int) (vHeight * wRatio);
            } else {
                final_w = (int) (vWidth * ((double) mScreenH / vHeight));
            }

            // Example of the height overflowing: a 1920x1080 video on a 2046x1080 landscape screen
            // gives a height of (int)(1080*1.065625)=1150, more than 1080, so it is refit to
            // 1920x1080.
            if (final_h > mScreenH) {
                final_w = (int) (vWidth * ((double) mScreenH / vHeight));
                final_h = mScreenH;
            }
            // Example of the width overflowing: a 1000x1100 video on a 1080x2046 portrait screen
            // gives a width of (int)(1000*2046/1100)=1860, more than 1080, so it becomes 1080 wide
            // and 1188 high.
            if (final_w > mScreenW) {
                final_h = (int) (vHeight * wRatio);
                final_w = mScreenW;
            }

            // The cover image gets the same size as the surface so the two line up.
            surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(final_w, final_h));
            video_image.setLayoutParams(new RelativeLayout.LayoutParams(final_w, final_h));

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // With focus the system chooses the orientation; without focus FULL_USER is requested.
        if (hasFocus)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);

        int rotation =
                getWindowManager().getDefaultDisplay().getRotation();

        switch (rotation) {
            case Surface.ROTATION_0:
                if (hasFocus) {
                    // If the control bar's bottom edge is more than half a navigation bar above
                    // the portrait screen height, the height is set to zero. For example, with
                    // height 1920 and bar 126, a bottom of 1794 gives a gap of 126, more than 63,
                    // so it becomes 0.
                    if (FrameworkConstant.mPortraitScreenHeight -
                            control_layout.getBottom() > Navigation_bar_height / 2) {
                        Navigation_bar_height = 0;
                    }

                    if (hasFocus) {
                        adjustPortraitUi();
                    }
                } else if (!UiHelper.isPad(this)) {
                    // When a phone loses focus in portrait and the root view height differs from
                    // the decor view height, the navigation bar height is reloaded from the system
                    // dimen if the resource is found (id above zero).
                    Resources resources = getResources();
                    int resourceId = resources.getIdentifier(
                            "navigation_bar_height", "dimen", "android");
                    if (resourceId > 0 && mActualHeight != mDisplayHeight) {
                        Navigation_bar_height = resources.getDimensionPixelSize(resourceId);
                    }
                }

                break;
            // Upside-down portrait changes nothing here.
            case Surface.ROTATION_180:

                break;
            case Surface.ROTATION_90:
                if (hasFocus) {
                    // Same test as for portrait, but using the control bar's right edge against
                    // the portrait screen height.
                    if (FrameworkConstant.mPortraitScreenHeight -
                            control_layout.getRight() > Navigation_bar_height / 2) {
                        Navigation_bar_height = 0;
                    }

                    if (hasFocus) {
                        adjustLandscapeUi();
                    }
                }
                break;

            case Surface.ROTATION_270:
                if (hasFocus) {
                    // If the control bar's left edge is more than half a bar beyond one bar width,
                    // the height is set to zero. For example, with bar 126, a left of 126 keeps
                    // it, and a left of 300 gives 174, more than 63, so it becomes 0.
                    if (control_layout.getLeft() - Navigation_bar_height > Navigation_bar_height / 2) {
                        Navigation_bar_height = 0;
                    }

                    if (hasFocus) {
                        adjustLandscapeUi();
                    }
                }
                break;
        }
    }
}
