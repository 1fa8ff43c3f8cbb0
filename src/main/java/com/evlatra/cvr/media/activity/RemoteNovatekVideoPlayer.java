/*
 * Streams a list of remote video files one at a time through a VLC-based player, fetching each
 * over HTTP from the host address, with previous, next, download and delete controls. The play
 * list and start position come from the launching intent, and an index into that list picks the
 * current file, whose title and subtitle fill the toolbar. Each file change runs reset (cancel
 * pending autoplay, hide the wait dialog, clear the seek bar, stop and lock start-up) and then
 * autoPlay, which calls execute after a delay to attach the surface and start or toggle playback.
 * Playback events update the wait dialog and seek bar, and advance to the next file when one ends.
 * On finish, the result intent carries the refresh flag and type set by the delete callback.
 */
package com.evlatra.cvr.media.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlatra.browserframework.Utils.FileInfo;
import com.evlatra.cvr.BottomNavigation.browsetag.framework.BrowseDeleteFramework;
import com.evlatra.cvr.BottomNavigation.browsetag.framework.BrowseDownloadFramework;
import com.evlatra.cvr.R;
import com.evlatra.cvr.data.Orient;
import com.evlatra.cvr.data.Progress;
import com.evlatra.cvr.data.StartUp;
import com.evlatra.cvr.enumeration.Playback;
import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.framework.VideoBaseActivity;
import com.evlatra.cvr.home.dialog.PleaseWaitDialog;
import com.evlatra.cvr.media.handler.PlaybackHandler;
import com.evlatra.cvr.media.listener.OnPlaybackListener;
import com.evlatra.cvr.media.listener.OnPlaybackUiListener;
import com.evlatra.cvr.media.player.TSVLCPlayer;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.MathUtils;
import com.evlatra.cvr.utility.ModelUtils;
import com.evlatra.cvr.view.JustToast;

import java.util.ArrayList;

public class RemoteNovatekVideoPlayer
        extends VideoBaseActivity
        implements VideoBaseActivity.OnVideoViewControllerListener, OnPlaybackUiListener {
    private static final String TAG = RemoteNovatekVideoPlayer.class.getSimpleName();
    /**
     * Milliseconds, used both as the autoplay delay and as the controller auto-hide delay while
     * playing.
     */
    private static final int DELAY_TIME = 2000;
    /**
     * Holds only the delayed autoplay runnable, so reset can clear all of its posts with
     * removeCallbacksAndMessages(null).
     */
    private final Handler mAutoPlayHandler = new Handler();
    private TSVLCPlayer mTsVlcPlayer = null;
    private PlaybackHandler mPlaybackHandler = new PlaybackHandler();
    /**
     * Start-up gate for execute: when ready() reports true, execute toggles play and pause;
     * otherwise it starts the current path. suspend and lockVlcPlayer both lock it, so execute
     * after a file change starts the new path.
     */
    private StartUp mVlcStartUp = new StartUp();
    /**
     * Both stay -1 until initPreviewSettings runs, and they size the portrait surface.
     */
    private int mPreviewShort = -1;
    private float mPreviewRatio = -1f;
    /**
     * Type value handed over by the delete callback and returned to the caller under "type".
     */
    private int mType = 0;
    private PleaseWaitDialog mPleaseWaitDialog = null;
    /**
     * Set once a delete completes and returned to the caller under "remote".
     */
    private boolean mIsNeedToRefreshRemote = false;
    /**
     * True while the user drags the seek bar, so buffering caused by seeking does not raise the
     * wait dialog.
     */
    private boolean mIsDragSeekbar = false;
    /**
     * True from the delete press until the delete callback refreshes or cancels; it keeps the wait
     * dialog hidden and stops onWindowFocusChanged from restarting playback.
     */
    private boolean mIsDeletingFile = false;

    private BrowseDownloadFramework mBrowseDownload = new BrowseDownloadFramework() {
        @Override
        public void doDownload() {
            new JustToast().show(RemoteNovatekVideoPlayer.this, R.string.feedback_success);
        }

        @Override
        public void doCancel() {
        }
    };
    /**
     * doRefresh runs after a delete: it drops the current entry from the intent's play list,
     * re-reads that list, and closes the screen if nothing is left.
     */
    private BrowseDeleteFramework mBrowseDelete = new BrowseDeleteFramework() {
        @Override
        public void doRefresh(int type) {
            mIsNeedToRefreshRemote = true;
            mIsDeletingFile = false;
            mType = type;
            // Captured before removal so it can be compared with the new size below.
            int curFileInfoIndex = getFileInfoIndex();
            getPlayList().remove(curFileInfoIndex);
            mFileInfoList = getPlayList();
            if (isFileListEmpty())
                doFinish();
            else {
                // The deleted entry was the last one, for example index 2 of 3, leaving size 2, so
                // the player steps back to index 1.
                if (getFileListSize() == curFileInfoIndex)
                    previousButtonPress();
            }
        }

        @Override
        public void doCancel() {
            mIsDeletingFile = false;
        }
    };

    /**
     * Both the player and the playback handler are given this listener, so state and progress
     * events can come from either one.
     */
    private OnPlaybackListener onPlaybackListener = new OnPlaybackListener() {
        @Override
        public void onPlayback(Playback playback) {
            // At the end of a file, the controllers and listeners are restored before moving on;
            // on the last file nextButtonPress does nothing and playback stays stopped.
            if (playback.isEndReached()) {
                stop();
                initViewConfigOnEndReached();
                initListener();
                nextButtonPress();
            } else if (playback.isPlaying()) {
                Log.i(TAG, "Playing");
            } else if (playback.isStoppedPaused()) {
                Log.i(TAG, "Stopped Or Paused");
            } else if (playback.isErrSourced()) {
                Log.i(TAG, "ErrSourced");
            } else if (playback.isBuffering() && !mIsDragSeekbar) {
                Log.i(TAG, "Buffering");
                showPleaseWaitDialog();
            } else if (playback.isBufferingEnd()) {
                Log.i(TAG, "BufferingEnd");
                gonePleaseWaitDialog();
            }
        }

        @Override
        public void onProgressChanged(Progress progress) {
            setSeekBarInfo(progress);
        }
    };

    /**
     * The index may equal the list size after a delete; getFileInfo then returns null and the path
     * becomes empty.
     */
    private ArrayList<FileInfo> mFileInfoList = new ArrayList<>();
    private int mFileInfoIndex = 0;
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setSeekBarInfo also moves the bar through setProgress, which reports fromUser as
            // false, so this check keeps every progress update from seeking the player back to
            // itself.
            if (fromUser)
                updateSeekBarProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            updateSeekBarProgress(seekBar.getProgress());
            mIsDragSeekbar = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            updateSeekBarProgress(seekBar.getProgress());
            mIsDragSeekbar = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFileInfo();
        initTsVlcPlayer();
        initViewConfig();
        initListener();
        autoPlayCurVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.analyzeScreenView(this,"Browser Playback");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here is undone by onWindowFocusChanged, which restarts playback when the window
        // gets focus again.
        reset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTsVlcPlayer != null) mTsVlcPlayer.release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes true so that a landscape relayout waits 50 ms for the new configuration to
        // settle.
        onPreviewChanged(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed so the result intent is still set.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void playButtonPress() {
        execute();
    }

    /**
     * These do nothing, since initViewConfig hides the 15-second buttons.
     */
    @Override
    public void previous15ButtonPress() {
    }

    @Override
    public void previousButtonPress() {
        if (hasLast()) {
            CrashlyticsApi.cLogString(TAG, "Previous");
            reset();
            last();
            autoPlayCurVideo();
        }
    }

    @Override
    public void nextButtonPress() {
        if (hasNext()) {
            CrashlyticsApi.cLogString(TAG, "Next");
            reset();
            next();
            autoPlayCurVideo();
        }
    }

    @Override
    public void next15ButtonPress() {
    }

    @Override
    public void downloadButtonPress() {
        CrashlyticsApi.cLogString(TAG, "Download");
        reset();
        mBrowseDownload.click(this, mFileInfoList, getFileInfoIndex());
    }

    @Override
    public void deleteButtonPress() {
        CrashlyticsApi.cLogString(TAG, "Delete");
        Log.i(TAG, "Delete remote file path: " + getFileInfo().path);
        reset();
        // Set before the confirmation opens so that buffering callbacks and focus changes leave
        // the player and dialog alone.
        mIsDeletingFile = true;
        mBrowseDelete.click(this, mFileInfoList, getFileInfoIndex());
    }

    @Override
    public void setPauseIcon() {
        setPlayBtnImageResource(R.drawable.ic_singleview_pause_s_white);
        // Controls hide themselves after DELAY_TIME while playing; setPlayIcon cancels this, so
        // they stay visible while paused.
        setAutoHideControllerUI(DELAY_TIME);
    }

    @Override
    public void setPlayIcon() {
        try {
            setPlayBtnImageResource(R.drawable.ic_singleview_play_s_white);
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
        }
        cancelAutoHideControllerUI();
    }

    @Override
    public void onBackPressed() {
        // doFinish sets the result before super.onBackPressed finishes the activity, so the caller
        // receives it.
        doFinish();
        super.onBackPressed();
    }

    private void initViewConfig() {
        setVideoContentView();
        setPrev15AndNext15Visibility(View.GONE);
        setDownloadAndDeleteVisibility(View.VISIBLE);
        resetSeekBar();
        initCentralPreviewConfig();
        initWaitingDialog();
    }

    private void initViewConfigOnEndReached() {
        hideControllers(false);
        setPrev15AndNext15Visibility(View.GONE);
        setDownloadAndDeleteVisibility(View.VISIBLE);
        initCentralPreviewConfig();
    }

    private void initCentralPreviewConfig() {
        initPreviewSettings();
        onPreviewChanged(false);
    }

    private void initWaitingDialog() {
        mPleaseWaitDialog = newPleaseWaitDialog();
    }

    /**
     * Keeps the short side and the short/long ratio; for a 1080x1920 display, mPreviewShort is
     * 1080 and mPreviewRatio is 0.5625.
     */
    private void initPreviewSettings() {
        int width = AppUtils.getDefaultDisplay(this).getWidth();
        int height = AppUtils.getDefaultDisplay(this).getHeight();
        if (width < height) {
            mPreviewShort = width;
            mPreviewRatio = (float) width / (float) height;
        } else {
            mPreviewShort = height;
            mPreviewRatio = (float) height / (float) width;
        }
    }

    private void initListener() {
        setOnVideoViewControllerListener(this);
        getSeekbar().setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    private void onPreviewChanged(boolean isDelayReflush) {
        onSurfaceViewChanged(new Orient(this).portrait(), isDelayReflush);
    }

    private void onSurfaceViewChanged(boolean isPortrait, boolean isDelayReflush) {
        if (isPortrait) {
            // In portrait the height is short side times ratio, for example 1080 * 0.5625 = 607
            // px, a box matching the display's aspect turned sideways; landscape fills the parent.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (mPreviewShort * mPreviewRatio));
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            getSurfaceView().setLayoutParams(params);
        } else {
            // Only the configuration-change path is delayed; initial and end-of-file layouts are
            // applied at once.
            if (isDelayReflush) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        getSurfaceView().setLayoutParams(params);
                    }
                }, 50);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                getSurfaceView().setLayoutParams(params);
            }
        }
    }

    /**
     * The title and subtitle go on two centred lines, which needs single-line mode turned off.
     */
    private void updateToolbarTitle() {
        if (getFileInfo() != null) {
            String titleStr = getFileInfo().title;
            String subtitleStr = getFileInfo().subtitle;
            ((TextView) findViewById(R.id.video_toolbar_title)).setSingleLine(false);
            ((TextView) findViewById(R.id.video_toolbar_title)).setGravity(Gravity.CENTER);
            super.setToolbarTitle(titleStr + "\n" + subtitleStr);
        }
    }

    private void autoPlayCurVideo() {
        updateToolbarTitle();
        autoPlay();
    }

    private void initFileInfo() {
        // Requires launch extras; a missing POSITION key reads as 0 from the Bundle.
        setFileInfoIndex(getIntent().getExtras().getInt("POSITION"));
        mFileInfoList = getPlayList();
    }

    public TSVLCPlayer getTsVlcPlayer() {
        return mTsVlcPlayer;
    }

    private void initTsVlcPlayer() {
        mTsVlcPlayer = new TSVLCPlayer(this);
        mTsVlcPlayer.setPlaybackListener(onPlaybackListener);
    }

    private void doFinish() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("remote", mIsNeedToRefreshRemote);
        bundle.putInt("type", mType);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void showPleaseWaitDialog() {
        if (!isDestroyed() && !isFinishing() && !mIsDeletingFile) {
            if (mPleaseWaitDialog != null)
                mPleaseWaitDialog.show();
        }
    }

    private void gonePleaseWaitDialog() {
        if (!isDestroyed() && !isFinishing()) {
            if (mPleaseWaitDialog != null)
                mPleaseWaitDialog.dismiss();
        }
    }

    private PleaseWaitDialog newPleaseWaitDialog() {
        return new PleaseWaitDialog(this) {
        };
    }

    private void updateSeekBarProgress(int progress) {
        // Seek bar units are scaled by 1000 for seekTo, so progress 75 seeks to 75000; the handler
        // is told the unscaled value.
        getTsVlcPlayer().seekTo(progress * 1000);
        mPlaybackHandler.update(progress);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Resumes only when focus returns to an idle player with files left and no delete in
        // progress, for example after onPause reset.
        if (hasFocus && !getTsVlcPlayer().isPlaying() && !isFileListEmpty() && !mIsDeletingFile) {
            refreshAndPlay();
        }
    }

    private void refreshAndPlay() {
        updateToolbarTitle();
        execute();
    }

    /**
     * Pending autoplay is cancelled first so a stale runnable cannot start the old file after this
     * reset.
     */
    private void reset() {
        mAutoPlayHandler.removeCallbacksAndMessages(null);
        gonePleaseWaitDialog();
        resetSeekBar();
        suspend();
    }

    private void resetSeekBar() {
        setSeekBarInfo(new Progress());
    }

    private void suspend() {
        stop();
        mPlaybackHandler.end();
        lockVlcStartUp();
    }

    /**
     * The handler is started and the surface attached on every call; with an empty path, start-up
     * is skipped and only the attach happens.
     */
    private void execute() {
        beginPlaybackHandler();
        getTsVlcPlayer().attach(getSurfaceView());
        if (mVlcStartUp.ready())
            resumeOrPause();
        else {
            // Passes false so the player just attached is not detached again before start.
            showSurfaceView(false);
            if (!getPath().equals("")) {
                getTsVlcPlayer().start(getPath());
                resume();
            }
        }
    }

    private void pause() {
        if (getTsVlcPlayer().isPlaying()) {
            CrashlyticsApi.cLogString(TAG, "Pause");
            getTsVlcPlayer().pause(this);
        }
    }

    private void resumeOrPause() {
        if (getTsVlcPlayer().isPlaying())
            pause();
        else
            resume();
    }

    private void resume() {
        CrashlyticsApi.cLogString(TAG, "Play");
        getTsVlcPlayer().resume(this);
    }

    private void stop() {
        getTsVlcPlayer().stop(this);
    }

    private void autoPlay() {
        // Passing true detaches the player and locks start-up, so the delayed execute starts the
        // new path instead of toggling the old one.
        showSurfaceView(true);
        showPleaseWaitDialog();
        // The wait dialog stays up for DELAY_TIME (2 s) before playback is attempted. The posted
        // runnable is cancelled by reset, so it does not run if the file changes within that time.
        mAutoPlayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gonePleaseWaitDialog();
                execute();
            }
        }, DELAY_TIME);
    }

    /**
     * Player and listener are set again on each begin, so the handler reports for the current
     * player.
     */
    private void beginPlaybackHandler() {
        mPlaybackHandler.setVlcPlayer(mTsVlcPlayer);
        mPlaybackHandler.setPlaybackListener(onPlaybackListener);
        mPlaybackHandler.begin();
    }

    private void showSurfaceView(boolean isLockVlcPlayer) {
        if (isLockVlcPlayer)
            lockVlcPlayer();
        getSurfaceView().setVisibility(View.VISIBLE);
    }

    private void setSeekBarInfo(Progress progress) {
        String sCurrentTime = MathUtils.getHmsTime(progress.current);
        String sDuration = MathUtils.getHmsTime(progress.duration);
        setCurrentTimeText(sCurrentTime);
        setDurationText(sDuration);
        getSeekbar().setProgress(progress.current);
        // Times are formatted with getHmsTime from the same current and duration values that drive
        // the bar.
        getSeekbar().setMax(progress.duration);
    }

    private void lockVlcPlayer() {
        getTsVlcPlayer().detach();
        lockVlcStartUp();
    }

    private String getPath() {
        String url = getFilePath();
        if (url.equals(""))
            return url;
        if (ModelUtils.playTmpVideo()) {
            url = redirectToNormalVideoDir(url);
            if(ModelUtils.needDeleteTmpFile()) {
                url = redirectToEmergencyVideoDir(url);
            }
        }
        return "http://" + AppUtils.getHostIP() + url;
    }

    private String getFilePath() {
        if (getFileInfo() == null)
            return "";
        return getFileInfo().path;
    }

    private String redirectToNormalVideoDir(String url) {
        String REGEX = "/N_VIDEO/";
        // replaceAll treats its pattern as a regex, but this pattern has no special characters, so
        // every literal occurrence is replaced.
        return url.replaceAll(REGEX, "/TEMP/");
    }

    private String redirectToEmergencyVideoDir(String url) {
        String REGEX = "/E_VIDEO/";
        return url.replaceAll(REGEX, "/E_TEMP/");
    }

    private boolean lockVlcStartUp() {
        return mVlcStartUp.lock();
    }


    private void setFileInfoIndex(int index) {
        mFileInfoIndex = index;
    }

    private void next() {
        mFileInfoIndex++;
    }

    private void last() {
        mFileInfoIndex--;
    }

    private int getFileInfoIndex() {
        return mFileInfoIndex;
    }

    private int getFileListSize() {
        return mFileInfoList.size();
    }

    private FileInfo getFileInfo() {
        // Guards only the upper bound; hasLast keeps previous navigation from going below zero.
        if (mFileInfoList.size() <= mFileInfoIndex)
            return null;
        return mFileInfoList.get(mFileInfoIndex);
    }

    private boolean hasNext() {
        int len = mFileInfoList.size();
        int idx = mFileInfoIndex;
        // Example: size 3 with index 1 gives true; with index 2 it gives false.
        return (idx + 1 < len);
    }

    private boolean hasLast() {
        int idx = mFileInfoIndex;
        return (idx - 1 >= 0);
    }

    private boolean isFileListEmpty() {
        return mFileInfoList.isEmpty();
    }

    private ArrayList<FileInfo> getPlayList() {
        Intent intent = getIntent();
        if (intent == null)
            return new ArrayList<>();
        // Reads the list that the caller placed in the intent under "PLAY_LIST".
        return intent.getParcelableArrayListExtra("PLAY_LIST");
    }
}
