/*
 * Base activity for the app's screens. On each resume it registers itself as the application's
 * event listener. It also works out whether the app was left in the background. Pausing starts a
 * short timer in AppBackground, and resuming cancels it. If the timer fired before the next
 * resume, the app was backgrounded and onHomePressed runs. The recycler and thumbnail callbacks
 * only log, so subclasses override the ones they use.
 */
package com.evlatra.cvr.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.evlatra.browserframework.Utils.FileInfo;
import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.event.OnEventListener;
import com.evlatra.cvr.event.OnSubCamEventListener;
import com.evlatra.cvr.framework.RecyclerViewAdapter;

public abstract class AppActivity extends AppCompatActivity
        implements
            OnEventListener,
            OnSubCamEventListener,
            RecyclerViewAdapter.OnRecyclerItemCallbackListener,
            RecyclerViewAdapter.OnThumbnailCallbackListener {

    /**
     * Protected and not final, so subclasses can replace it with their own name. Both the log
     * lines and name() then use it.
     */
    protected String TAG = AppActivity.class.getSimpleName();

    @Override
    protected void onStart() {
        super.onStart();
        // Set ActionBar background color
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hook called on every resume; the base version does nothing.
        setFontAndDisplaySizeAsDefault();
        // Makes the most recently resumed activity the receiver of both main and sub-camera
        // events.
        competeEventListener();
        // Must be checked before stopActivityTransition, because stopping clears the background
        // flag.
        if (wasInBackground()) onHomePressed();
        // Cancels the pending background timer, so a pause followed by a resume within the window
        // counts as an in-app transition.
        stopActivityTransition();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skips the timer when the keep-socket flag is set. The flag is then reset, so it covers
        // only this one pause.
        if (SingleAction.isKeepSocketConnected() == false) startActivityTransition();
        SingleAction.setKeepSocketConnected(false);
    }

    @Override
    public void onRecyclerItemClick(FileInfo fileInfo, int clickedPos) {
        Log.i(TAG, "AppActivity onRecyclerItemClick, file title: "+fileInfo.title+" , clickedPos: "+clickedPos);
    }

    @Override
    public void onRecyclerItemLongClick(FileInfo fileInfo, int clickedPos) {
        Log.i(TAG, "AppActivity onRecyclerItemLongClick, file title: "+fileInfo.title+" , clickedPos: "+clickedPos);
    }

    @Override
    public void onRecyclerHeaderClick(String headerTitle, boolean isCollapsed) {
    }

    @Override
    public void onRecyclerHeaderLongClick(String headerTitle, boolean isCollapsed) {
    }

    @Override
    public void onRecyclerInfoClick(FileInfo fileInfo, int clickedPos) {
        Log.i(TAG, "DrivePro doesn't need this API. This only belong to SJC.");
    }

    @Override
    public void onRecyclerThumbnailClick(FileInfo fileInfo, int clickedPos) {
        Log.i(TAG, "DrivePro doesn't need this API. This only belong to SJC.");
    }

    @Override
    public void onViewRecycled(RecyclerViewAdapter.ViewHolder holder) {
        Log.i(TAG, "AppActivity onViewRecycled");

    }

    @Override
    public void loadThumbnail(Context context, String filePath, int position, ImageView imageView, int thumbSize, Point dummyThumbSize) {
        Log.i(TAG, "AppActivity loading thumbnail, file path: "+filePath);

    }

    @Override
    public Bitmap loadBitmapCache(String key, ImageView imageView) {
        // Returns null for every key, meaning no bitmap is cached.
        Log.i(TAG, "AppActivity load thumbnail from cache, path and thumb size: "+key);

        return null;
    }


    /**
     * Public entry that cancels a pending background timer and clears the flag without a lifecycle
     * change.
     */
    public void onPaused() {
        stopActivityTransition();
    }

    /**
     * Called from onResume when the app comes back after being in the background.
     */
    public abstract void onHomePressed();

    public void setFontAndDisplaySizeAsDefault() {

    }

    public String name() {
        return TAG;
    }

    private void startActivityTransition() {
        getBackground().start();
    }

    private void stopActivityTransition() {
        getBackground().stop();
    }

    private boolean wasInBackground() {
        return getBackground().value();
    }

    /**
     * One AppBackground per process, owned by the application, so every activity shares the same
     * timer and flag.
     */
    private AppBackground getBackground() {
        return AppApplication.getInstance().getBackground();
    }

    private void competeEventListener() {
        AppApplication.getInstance().setOnEventListener(this);
        AppApplication.getInstance().setOnSubCamEventListener(this);
    }
}
