/*
 * Base activity for a single-image viewer screen. A subclass calls setImageContentView, which
 * inflates the layout, works out the screen size from the stored portrait size plus the navigation
 * bar height, and sets up the toolbar and a footer that starts hidden. It also starts an
 * orientation listener. Toolbar, title and footer margins are set from status bar and navigation
 * bar heights held in static fields. The orientation listener and the window-focus callback
 * reapply those margins when the rotation changes or when the navigation bar appears to be
 * missing. Subclasses reach the pager, the screen size and the footer through protected accessors.
 */
package com.evlatra.cvr.framework;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evlatra.browserframework.SingleView.ViewPagerZoomFixed;
import com.evlatra.browserframework.Utils.FrameworkConstant;
import com.evlatra.browserframework.Utils.UnitConverter;
import com.evlatra.cvr.R;

public class ImageBaseActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private ViewPagerZoomFixed mPager;
    private RelativeLayout progressView;
    LinearLayout footer;
    /**
     * Static, so the value outlives this instance; checkNavigationBar may set it to 0, and the
     * layout then treats the bar as absent until setImageContentView reads it again.
     */
    private static int Navigation_bar_height = 0;
    private static int Notch_height = 0;
    private static int Status_bar_height = 0;
    /**
     * In landscape the portrait dimensions swap, and the navigation bar height is added to the
     * long side in both orientations.
     */
    protected int mScreenW = 0, mScreenH = 0;
    private WindowManager mWindowManager = null;
    private OrientationEventListener mOrientationListener = null;
    /**
     * -1 matches no Surface rotation constant, so the first landscape or ROTATION_0 reading always
     * triggers a re-layout.
     */
    private int mLastRotation = -1;

    /**
     * Must run before every other method here, because they all use the views and sizes it
     * assigns.
     */
    protected void setImageContentView() {
        setContentView(R.layout.single_view_image);

        // The portrait size is filled in only the first time, when either stored dimension is
        // still 0.
        if (FrameworkConstant.mPortraitScreenWidth == 0 || FrameworkConstant.mPortraitScreenHeight == 0) {
            UiHelper.updateScreenSize(this);
        }

        Navigation_bar_height = UiHelper.getNavigationBarHeight(this);
        Status_bar_height = UiHelper.getStatusBarHeight(this);
        Notch_height = UiHelper.getNotchHeight(this);

        // Example: portrait 1080 x 2160 with a 126 navigation bar gives 1080 x 2286 in portrait,
        // and mScreenW 2286, mScreenH 1080 in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            mScreenW = FrameworkConstant.mPortraitScreenWidth;
            mScreenH = FrameworkConstant.mPortraitScreenHeight + Navigation_bar_height;
        }
        else {
            mScreenW = FrameworkConstant.mPortraitScreenHeight + Navigation_bar_height;
            mScreenH = FrameworkConstant.mPortraitScreenWidth;
        }

        mPager = (ViewPagerZoomFixed) findViewById(R.id.photo_view_pager);

        // iniToolbar has to come before the listener and the adjust methods, which use mToolbar,
        // mToolbarTitle and footer without null checks.
        iniToolbar();
        setOrientationListener();
        progressView = (RelativeLayout)findViewById(R.id.viewer_progress_view);
        UiHelper.setSystemBarTranslucent(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            adjustLandscapeUi();
        }
        else {
            adjustPortraitUi();
        }
    }

    /**
     * Relies on Status_bar_height, so it must run after setImageContentView has read the bar
     * heights.
     */
    private void iniToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        UnitConverter converter = new UnitConverter(this);
        mToolbarTitle.setTextSize(UnitConverter.convertPtToSp((float)34));//34pt

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorBlack_transparency));

        // The top margin keeps the toolbar below the status bar once the system bars are made
        // translucent.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mToolbar.getLayoutParams();
        mlp.setMargins(0, Status_bar_height, 0, 0);
        mToolbar.setLayoutParams(mlp);

        footer = (LinearLayout) findViewById(R.id.viewer_footer_bar);
        // The footer stays hidden until addFooterItem or setFooterVisibility shows it.
        footer.setVisibility(View.GONE);
    }

    protected Toolbar getToolbar() {
        return mToolbar;
    }

    protected void setToolbarTitle(String title) {
        mToolbarTitle.setText(title);
    }

    protected ViewPagerZoomFixed getViewPager() {
        return mPager;
    }

    /**
     * Any value other than the three View visibility constants is ignored.
     */
    protected void setLoadingProgressVisibility(int vis){
        if (vis == View.VISIBLE || vis == View.GONE || vis == View.INVISIBLE)
            progressView.setVisibility(vis);
    }

    private void setOrientationListener(){
        mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Reads the display rotation rather than the raw sensor angle, so the layout
                // changes only after the window has rotated. mLastRotation stops repeated work,
                // because this callback fires continuously.
                int currentRotation = mWindowManager.getDefaultDisplay().getRotation();

                // ROTATION_180 matches neither branch, so turning the device upside down leaves
                // the layout and mLastRotation unchanged.
                if ((currentRotation == Surface.ROTATION_90 || currentRotation == Surface.ROTATION_270) && currentRotation != mLastRotation){
                    // The bar heights are read again before the adjust call, so the margins use
                    // values for the new orientation.
                    Status_bar_height = UiHelper.getStatusBarHeight(ImageBaseActivity.this);
                    Notch_height = UiHelper.getNotchHeight(ImageBaseActivity.this);
                    adjustLandscapeUi();
                    mScreenW = FrameworkConstant.mPortraitScreenHeight + Navigation_bar_height;
                    mScreenH = FrameworkConstant.mPortraitScreenWidth;
                    mLastRotation = currentRotation;

                } else if (currentRotation == Surface.ROTATION_0 && currentRotation != mLastRotation){
                    Status_bar_height = UiHelper.getStatusBarHeight(ImageBaseActivity.this);
                    Notch_height = UiHelper.getNotchHeight(ImageBaseActivity.this);
                    adjustPortraitUi();
                    mScreenW = FrameworkConstant.mPortraitScreenWidth;
                    mScreenH = FrameworkConstant.mPortraitScreenHeight + Navigation_bar_height;
                    mLastRotation = currentRotation;
                }
            }
        };

        // On a device that cannot report orientation, the listener is never enabled and only
        // checkNavigationBar reacts to rotation.
        if (mOrientationListener.canDetectOrientation())
            mOrientationListener.enable();

    }

    /**
     * On tablets the footer keeps a bottom margin for the bar. On phones the space goes on the
     * side chosen by rotation: ROTATION_90 uses right-side margins, and ROTATION_0 and
     * ROTATION_180 change nothing.
     */
    protected void adjustLandscapeUi(){
        int currentRotation = getWindowManager().getDefaultDisplay().getRotation();

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mToolbar.getLayoutParams();
        if (UiHelper.isPad(this)) {
            mlp.setMargins(0, Status_bar_height, 0, 0);
            mToolbar.setLayoutParams(mlp);

            ViewGroup.MarginLayoutParams footer_mlp = (ViewGroup.MarginLayoutParams) footer.getLayoutParams();
            footer_mlp.setMargins(0, 0, 0, Navigation_bar_height);
            footer.setLayoutParams(footer_mlp);

        } else {
            switch (currentRotation) {
                case Surface.ROTATION_0:
                    break;

                case Surface.ROTATION_90:
                    mlp.setMargins(0, Status_bar_height, Navigation_bar_height, 0);
                    mToolbar.setLayoutParams(mlp);

                    // The title is moved by the same navigation bar height as the toolbar's right
                    // margin.
                    ViewGroup.MarginLayoutParams toolbar_mlp = (ViewGroup.MarginLayoutParams) mToolbarTitle.getLayoutParams();
                    toolbar_mlp.setMargins(Navigation_bar_height, 0, 0, 0);
                    mToolbarTitle.setLayoutParams(toolbar_mlp);

                    ViewGroup.MarginLayoutParams footer_mlp = (ViewGroup.MarginLayoutParams) footer.getLayoutParams();
                    footer_mlp.setMargins(0, 0, Navigation_bar_height, 0);
                    footer.setLayoutParams(footer_mlp);

                    break;

                case Surface.ROTATION_180:
                    break;

                case Surface.ROTATION_270:
                    // On API 25 and later, ROTATION_270 puts the margins on the left side. Older
                    // versions use the same right-side layout as ROTATION_90.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 ){
                        mlp.setMargins(Navigation_bar_height, Status_bar_height, 0, 0);
                        mToolbar.setLayoutParams(mlp);

                        toolbar_mlp = (ViewGroup.MarginLayoutParams) mToolbarTitle.getLayoutParams();
                        toolbar_mlp.setMargins(0, 0, Navigation_bar_height, 0);
                        mToolbarTitle.setLayoutParams(toolbar_mlp);

                        footer_mlp = (ViewGroup.MarginLayoutParams) footer.getLayoutParams();
                        footer_mlp.setMargins(Navigation_bar_height, 0, 0, 0);
                        footer.setLayoutParams(footer_mlp);
                    } else {
                        mlp.setMargins(0, Status_bar_height, Navigation_bar_height, 0);
                        mToolbar.setLayoutParams(mlp);

                        toolbar_mlp = (ViewGroup.MarginLayoutParams) mToolbarTitle.getLayoutParams();
                        toolbar_mlp.setMargins(Navigation_bar_height, 0, 0, 0);
                        mToolbarTitle.setLayoutParams(toolbar_mlp);

                        footer_mlp = (ViewGroup.MarginLayoutParams) footer.getLayoutParams();
                        footer_mlp.setMargins(0, 0, Navigation_bar_height, 0);
                        footer.setLayoutParams(footer_mlp);
                    }
                    break;
            }
        }

    }

    /**
     * On phones this also resets the title margin to 0, which undoes the offset added in
     * landscape. On tablets only the footer is changed, and the toolbar keeps its status-bar top
     * margin.
     */
    protected void adjustPortraitUi(){
        if (UiHelper.isPad(this)){
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) footer.getLayoutParams();
            mlp.setMargins(0, 0, 0, Navigation_bar_height);
            footer.setLayoutParams(mlp);

        } else {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mToolbar.getLayoutParams();
            mlp.setMargins(0, Status_bar_height, 0, 0);
            mToolbar.setLayoutParams(mlp);

            ViewGroup.MarginLayoutParams toolbar_mlp = (ViewGroup.MarginLayoutParams) mToolbarTitle.getLayoutParams();
            toolbar_mlp.setMargins(0, 0, 0, 0);
            mToolbarTitle.setLayoutParams(toolbar_mlp);

            ViewGroup.MarginLayoutParams footer_mlp = (ViewGroup.MarginLayoutParams) footer.getLayoutParams();
            footer_mlp.setMargins(0, 0, 0, Navigation_bar_height);
            footer.setLayoutParams(footer_mlp);
        }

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

    /**
     * Each item gets weight 1, so the footer items share its width equally. Adding any item makes
     * the footer visible.
     */
    protected void addFooterItem(View view){
        footer.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        footer.addView(view, params);
    }

    protected void setFooterVisibility(int vis){
        if (vis == View.VISIBLE || vis == View.INVISIBLE || vis == View.GONE)
            footer.setVisibility(vis);
    }

    /**
     * Runs the check only on gaining focus, when the footer has been laid out and its bounds are
     * set.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            checkNavigationBar();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the sensor callbacks so they no longer reach this activity's views after it is
        // destroyed.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        super.onDestroy();
    }

    /**
     * If the footer stops more than half a navigation bar short of where it would end with the bar
     * present, the bar is treated as absent: its height is set to 0 and the margins are reapplied.
     * Example: height 2160, bar 126, footer bottom 2034 gives a gap of 126, which is more than 63,
     * so the height becomes 0. A footer bottom of 2100 gives 60, so the bar is kept.
     */
    private void checkNavigationBar() {
        int currentRotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (currentRotation){
            case Surface.ROTATION_0:  // down
                if ((FrameworkConstant.mPortraitScreenHeight - footer.getBottom()) > (Navigation_bar_height / 2)) {
                    Navigation_bar_height = 0;
                    adjustPortraitUi();
                }
                break;

            case Surface.ROTATION_90: // left
                if ((FrameworkConstant.mPortraitScreenHeight - footer.getRight()) > (Navigation_bar_height / 2)) {
                    Navigation_bar_height = 0;
                    adjustLandscapeUi();
                }
                break;

            case Surface.ROTATION_180: //up
                break;

            case Surface.ROTATION_270:  // right
                // For ROTATION_270 the bar sits at the left, so the gap is the footer's left edge
                // minus the bar height.
                if ((footer.getLeft() - Navigation_bar_height) > (Navigation_bar_height / 2)) {
                    Navigation_bar_height = 0;
                    adjustLandscapeUi();
                }
                break;
        }

    }
}
