/*
 * Sizes the music and video player layouts, computes grid item widths and system-bar heights, and
 * sets the window's system-bar visibility flags. Each public inflate method loads a layout and
 * passes it to a private sizer, which applies fixed margins, view sizes and text sizes through one
 * UnitConverter. updateScreenSize writes the current display size into shared static fields of
 * FrameworkConstant, and calculateGridItemWidth reads them back, so updateScreenSize must run
 * first for the width to reflect the screen. The status, notch and navigation bar helpers look up
 * platform resources by name and fall back to 0 or false when those resources are absent.
 */
package com.evlatra.cvr.framework;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlatra.browserframework.Utils.FrameworkConstant;
import com.evlatra.browserframework.Utils.UnitConverter;
import com.evlatra.cvr.R;

import java.lang.reflect.Method;

public class UiHelper {

    /**
     * Inflates the music layout with no parent, so the root's own layout_ attributes are not
     * applied; the caller must give it layout params when adding it. Children are sized before the
     * view is returned.
     */
    public static View setMusicUiDimensioning(Context context, LayoutInflater inflater){
        View view = inflater.inflate(R.layout.single_view_music, null);
        musicView(view, context);
        return view;
    }

    /**
     * Same flow as the music variant but for the video layout. The returned view has no parent
     * yet.
     */
    public static View setVideoUiDimensioning(Context context, LayoutInflater inflater){
        View view = inflater.inflate(R.layout.single_view_video, null);
        videoView(view, context);
        return view;
    }

    /**
     * Every size here is passed through convertPixelToDp and truncated to int. Changing a view's
     * layout params in place is enough because the view has not been laid out yet, so the first
     * layout pass picks up the new values. Each cast to MarginLayoutParams throws
     * ClassCastException if that view's parent supplies plain ViewGroup.LayoutParams.
     */
    private static void musicView(View view, Context context){
        /** Layout */
        RelativeLayout musicControlLayout = (RelativeLayout) view.findViewById(R.id.music_control_layout);
        LinearLayout musicInfoLayout = (LinearLayout) view.findViewById(R.id.music_info_layout);
        TextView musicAlbum = (TextView) view.findViewById(R.id.music_album);
        TextView musicArtist = (TextView) view.findViewById(R.id.music_artist);
        RelativeLayout musicSeekbarLayout = (RelativeLayout) view.findViewById(R.id.music_seekbar_layout);
        SeekBar musicSeekbar = (SeekBar) view.findViewById(R.id.music_seekbar);
        RelativeLayout musicTimeLayout = (RelativeLayout) view.findViewById(R.id.music_time_layout);
        TextView musicCurrentTime = (TextView) view.findViewById(R.id.music_current_time);
        TextView musicDuration = (TextView) view.findViewById(R.id.music_duration);
        RelativeLayout musicButtonLayout = (RelativeLayout) view.findViewById(R.id.music_button_layout);
        ImageView musicPlay = (ImageView) view.findViewById(R.id.music_play);
        ImageView musicPrevious = (ImageView) view.findViewById(R.id.music_previous);
        ImageView musicNext = (ImageView) view.findViewById(R.id.music_next);
        RelativeLayout musicOtherLayout = (RelativeLayout) view.findViewById(R.id.music_other);
        ImageView musicRepeat = (ImageView) view.findViewById(R.id.music_repeat);
        ImageView musicShuffle = (ImageView) view.findViewById(R.id.music_shuffle);
        ImageView musicImage = (ImageView) view.findViewById(R.id.music_image);

        /* set margin */
        UnitConverter unitConverter = new UnitConverter(context);
        // The cover image and the control block share one horizontal margin, so their edges line
        // up. Only the image also gets a top margin.
        int marginLeftRight = (int) unitConverter.convertPixelToDp(40);
        int marginTop = (int) unitConverter.convertPixelToDp(20);
        ViewGroup.MarginLayoutParams leftMarginImage = (ViewGroup.MarginLayoutParams) musicImage.getLayoutParams();
        leftMarginImage.setMargins(marginLeftRight, marginTop, marginLeftRight, 0);
        musicImage.setLayoutParams(leftMarginImage);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) musicControlLayout.getLayoutParams();
        layoutParams.setMargins(marginLeftRight, 0, marginLeftRight, 0);
        musicControlLayout.setLayoutParams(layoutParams);

        /* text setting */
        musicAlbum.setTextSize(unitConverter.convertPtToSp(40));
        musicArtist.setTextSize(unitConverter.convertPtToSp(34));
        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) musicSeekbarLayout.getLayoutParams();
        layoutParams2.setMargins(0, (int) unitConverter.convertPixelToDp(30), 0, 0);
        musicSeekbarLayout.setLayoutParams(layoutParams2);
        // This changes the same params object that was just set back, so the height goes with the
        // top margin. No second setLayoutParams call is needed.
        musicSeekbarLayout.getLayoutParams().height = (int)unitConverter.convertPixelToDp(50);
        musicCurrentTime.setTextSize(unitConverter.convertPtToSp(24));
        musicDuration.setTextSize(unitConverter.convertPtToSp(24));

        /* button */
        musicButtonLayout.getLayoutParams().height = (int)unitConverter.convertPixelToDp(148);
        musicPlay.getLayoutParams().height = (int)unitConverter.convertPixelToDp(96);
        musicPlay.getLayoutParams().width = (int)unitConverter.convertPixelToDp(96);
        musicPrevious.getLayoutParams().height = (int)unitConverter.convertPixelToDp(72);
        musicPrevious.getLayoutParams().width = (int)unitConverter.convertPixelToDp(72);
        musicNext.getLayoutParams().height = (int)unitConverter.convertPixelToDp(72);
        musicNext.getLayoutParams().width = (int)unitConverter.convertPixelToDp(72);

        musicOtherLayout.getLayoutParams().height =  (int)unitConverter.convertPixelToDp(98);
        musicRepeat.getLayoutParams().width = (int)unitConverter.convertPixelToDp(95);
        musicRepeat.getLayoutParams().height = (int)unitConverter.convertPixelToDp(95);
        // The repeat and shuffle icons are 95-unit squares. Their padding is uneven, with 25 on
        // the side that faces the other icon and 5 elsewhere, so the drawn glyphs sit nearer the
        // outer edges.
        musicRepeat.setPadding((int)unitConverter.convertPixelToDp(5), (int)unitConverter.convertPixelToDp(5),
                 (int)unitConverter.convertPixelToDp(25),  (int)unitConverter.convertPixelToDp(5));

        musicShuffle.getLayoutParams().width = (int)unitConverter.convertPixelToDp(95);
        musicShuffle.getLayoutParams().height = (int)unitConverter.convertPixelToDp(95);
        musicShuffle.setPadding((int)unitConverter.convertPixelToDp(25), (int)unitConverter.convertPixelToDp(5),
                (int)unitConverter.convertPixelToDp(5),  (int)unitConverter.convertPixelToDp(5));

        ViewGroup.MarginLayoutParams musicOtherLayoutParams = (ViewGroup.MarginLayoutParams) musicOtherLayout.getLayoutParams();
        musicOtherLayoutParams.setMargins((int)unitConverter.convertPixelToDp(20), 0, (int)unitConverter.convertPixelToDp(20), 0);
        musicOtherLayout.setLayoutParams(musicOtherLayoutParams);

        // Previous gets this spacing as a right margin and next gets it as a left margin. The skip
        // buttons therefore sit the same distance from whatever lies between them, and changing
        // one value moves both.
        int margin = (int)unitConverter.convertPixelToDp(116);
        ViewGroup.MarginLayoutParams layoutParams3 = (ViewGroup.MarginLayoutParams) musicPrevious.getLayoutParams();
        layoutParams3.setMargins(0, 0, margin, 0);
        musicPrevious.setLayoutParams(layoutParams3);
        ViewGroup.MarginLayoutParams layoutParams4 = (ViewGroup.MarginLayoutParams) musicNext.getLayoutParams();
        layoutParams4.setMargins(margin, 0, 0, 0);
        musicNext.setLayoutParams(layoutParams4);
    }

    /**
     * Sizes the video controls. Play, previous, next, download and delete all get the same 70-unit
     * square, inside a 106-unit control bar.
     */
    private static void videoView(View view, Context context){
       /**Layout */
       LinearLayout videoControlLayout = (LinearLayout) view.findViewById(R.id.video_control_layout);
       ImageView videoPlay = (ImageView) view.findViewById(R.id.video_play);
       ImageView videoPrevious = (ImageView) view.findViewById(R.id.video_previous);
       ImageView videoNext = (ImageView) view.findViewById(R.id.video_next);
       ImageView videoDownload = (ImageView) view.findViewById(R.id.video_download);
       ImageView videoDelete = (ImageView) view.findViewById(R.id.video_delete);
       RelativeLayout videoSeekbarLayout = (RelativeLayout) view.findViewById(R.id.video_seekbar_layout);
       SeekBar videoSeekbar = (SeekBar) view.findViewById(R.id.video_seekbar);
       TextView videoCurrentTime = (TextView) view.findViewById(R.id.video_current_time);
       TextView videoDuration = (TextView) view.findViewById(R.id.video_duration);
       ImageView videoImage = (ImageView) view.findViewById(R.id.video_image);

      /** Set Dimensioning */
      UnitConverter unitConverter = new UnitConverter(context);

      /* button */
      videoControlLayout.getLayoutParams().height = (int)unitConverter.convertPixelToDp(106);
      int padding = (int)unitConverter.convertPixelToDp(8);
      // Horizontal padding keeps the seek bar and time labels from touching the screen edges. The
      // 60-unit height is set in place on the existing params.
      videoSeekbarLayout.setPadding(padding, 0, padding, 0);
      videoSeekbarLayout.getLayoutParams().height = (int)unitConverter.convertPixelToDp(60);
      videoCurrentTime.setTextSize(unitConverter.convertPtToSp(24));
      videoDuration.setTextSize(unitConverter.convertPtToSp(24));

      videoPlay.getLayoutParams().height = (int)unitConverter.convertPixelToDp(70);
      videoPlay.getLayoutParams().width = (int)unitConverter.convertPixelToDp(70);
      videoPrevious.getLayoutParams().height = (int)unitConverter.convertPixelToDp(70);
      videoPrevious.getLayoutParams().width = (int)unitConverter.convertPixelToDp(70);
      videoNext.getLayoutParams().height = (int)unitConverter.convertPixelToDp(70);
      videoNext.getLayoutParams().width = (int)unitConverter.convertPixelToDp(70);
      videoDownload.getLayoutParams().width = (int) unitConverter.convertPixelToDp(70);
      videoDownload.getLayoutParams().height = (int) unitConverter.convertPixelToDp(70);

      videoDelete.getLayoutParams().width = (int) unitConverter.convertPixelToDp(70);
      videoDelete.getLayoutParams().height = (int) unitConverter.convertPixelToDp(70);

      /* set margin */
        int margin = (int)unitConverter.convertPixelToDp(32);
        ViewGroup.MarginLayoutParams downloadLayoutParams = (ViewGroup.MarginLayoutParams) videoDownload.getLayoutParams();
        downloadLayoutParams.setMargins(margin, 0, 0, 0);
        videoDownload.setLayoutParams(downloadLayoutParams);

        ViewGroup.MarginLayoutParams deleteLayoutParams = (ViewGroup.MarginLayoutParams) videoDelete.getLayoutParams();
        deleteLayoutParams.setMargins(0, 0, margin, 0);
        videoDelete.setLayoutParams(deleteLayoutParams);
    }

    /**
     * Picks a screen dimension and a column divisor by device class and orientation, then divides
     * with integer division. The larger stored dimension is used in landscape and the smaller in
     * portrait, so the result does not depend on which order updateScreenSize stored them in.
     * Example: a phone at 1080x1920 in portrait gives 1080/3 = 360, and in landscape gives 1920/6
     * = 320. A tablet at 1600x2560 gives 2560/8 = 320 in landscape and 1600/6 = 266 in portrait,
     * after truncation. If both stored values are 0, the result is 0.
     */
    public static int calculateGridItemWidth(Context context){
        final int scaleFactor;
        int width = 0;

        if(isPad(context)) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if(FrameworkConstant.mPortraitScreenWidth > FrameworkConstant.mPortraitScreenHeight) {
                    width = FrameworkConstant.mPortraitScreenWidth;
                }
                else{
                    width = FrameworkConstant.mPortraitScreenHeight;
                }
                scaleFactor = 8;

            } else {
                if(FrameworkConstant.mPortraitScreenWidth < FrameworkConstant.mPortraitScreenHeight) {
                    width = FrameworkConstant.mPortraitScreenWidth;
                }
                else{
                    width = FrameworkConstant.mPortraitScreenHeight;
                }
                scaleFactor = 6;
            }
        }
        else {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if(FrameworkConstant.mPortraitScreenWidth > FrameworkConstant.mPortraitScreenHeight) {
                    width = FrameworkConstant.mPortraitScreenWidth;
                }
                else{
                    width = FrameworkConstant.mPortraitScreenHeight;
                }
                scaleFactor = 6;

            } else {
                if(FrameworkConstant.mPortraitScreenWidth < FrameworkConstant.mPortraitScreenHeight) {
                    width = FrameworkConstant.mPortraitScreenWidth;
                }
                else{
                    width = FrameworkConstant.mPortraitScreenHeight;
                }
                scaleFactor = 3;
            }
        }

        int itemWidth = (width / scaleFactor);

        return itemWidth;
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels. A resource id of 0 means the
     * lookup failed, and the method then returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Returns the height a 24dp bar would have at this density, truncated to int. For example, a
     * density of 2.75 gives 66 pixels. getNotchHeight uses this as the baseline status bar height.
     */
    public static int getStatusBarCount(Context context){
        int count = (int)(24*context.getResources().getDisplayMetrics().density);
        return count;
    }

    /**
     * Treats any extra status bar height beyond the 24dp baseline as a notch. Example: a status
     * bar of 110 px against a baseline of 66 gives 44; 44 is not above 55 but is above 33, so 44
     * is returned. A status bar of 66 gives 0. A smaller status bar gives a negative difference,
     * which is always below both halves when the inputs are non-negative, so it also returns 0.
     */
    public static int getNotchHeight(Context context){
        int notchHeight = 0;
        int statusBarHeight = 0;
        int statusBarCount = 0;

        statusBarHeight = getStatusBarHeight(context);
        statusBarCount = getStatusBarCount(context);

        notchHeight = statusBarHeight - statusBarCount;

        // a difference no larger than half of both values is not treated as a notch
        if(notchHeight <= statusBarHeight/2 && notchHeight <= statusBarCount/2){
            notchHeight = 0;
        }

        return notchHeight;
    }

    /**
     *  Get navigation Bar Height
     * @param context
     * @return the height in pixels, or 0 if the device has no navigation bar
     */
    public static int getNavigationBarHeight(Context context) {
        // Without this early exit, devices that have hardware keys could still report the platform
        // dimension and get a non-zero height.
        if(!checkDeviceHasNavigationBar(context)){
            return 0;
        }

        int navigationBarHeight = 0;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            navigationBarHeight = rs.getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }

    @TargetApi(14)
    private static boolean checkDeviceHasNavigationBar(Context activity) {
        boolean hasNavigationBar = false;
        Resources rs = activity.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }

        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    /**
     * The runtime check keeps API levels below KitKat from touching flags they do not define.
     * Passing the same value as both flag and mask sets that flag without clearing any others.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setSystemBarTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

    }


    /**
     * Each helper below replaces the decor view's whole visibility flag set, so only the flags
     * named in a given call stay in effect. With the sticky immersive flag, a swipe reveals the
     * bars briefly and they hide again without clearing the hide flags.
     */
    public static void hideBothSystemBar(Activity activity) {
        Window window = activity.getWindow();

        int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(flag);

    }

    /**
     * Dropping the hide flags shows both bars again. The sticky flag alone has no effect while the
     * bars are visible.
     */
    public static void showBothSystemBar(Activity activity) {
        Window window = activity.getWindow();

        int flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(flag);

    }

    /**
     * The LAYOUT_ flags lay out content as though both bars were absent, so hiding or showing them
     * does not resize the content. Plain immersive mode means a swipe clears the hide flags, and
     * the bars then stay visible until this is called again.
     */
    public static void hideBothSystemBarWithoutTranslucent(Activity activity) {
        Window window = activity.getWindow();

        int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(flag);

    }

    /**
     * Keeps the same LAYOUT_ flags used when hiding, so content stays full screen behind the
     * now-visible bars instead of jumping when the bars return.
     */
    public static void showBothSystemBarWithoutTranslucent(Activity activity) {
        Window window = activity.getWindow();

        int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(flag);

    }

    public static void hideNavigationBarOnly(Activity activity) {
        Window window = activity.getWindow();

        // hide the navigation bar and keep the status bar
        int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(flag);

    }

    /**
     * Counts both large and extra-large screen-layout size classes as pads, because the masked
     * size value is compared with at least large.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Stores the current window metrics, which include orientation, into shared static fields
     * despite their portrait names. calculateGridItemWidth compensates by choosing the larger or
     * smaller value itself.
     */
    public static void updateScreenSize(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();

        act.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;

        int screenHeight = dm.heightPixels;

        FrameworkConstant.mPortraitScreenWidth = screenWidth;
        FrameworkConstant.mPortraitScreenHeight = screenHeight;
    }
}
