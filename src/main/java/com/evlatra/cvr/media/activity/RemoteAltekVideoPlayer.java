/*
 * Plays recordings stored on a remote camera device. For the selected file it first asks the
 * device to start playback, then streams a fixed RTSP address into a surface through a
 * TSVLCPlayer. The play list and start index come from the launching Intent, and a parallel
 * BrowseEntry list supplies subtitles and the download and delete actions, so the two lists must
 * stay index-aligned. Device state lives in the shared AppUtils.isAltekPlayVideo flag: the start
 * task sets it and the stop task clears it, and changing file, pausing, downloading, deleting or
 * leaving first sends a stop task. Player progress and buffering events drive the seek bar and a
 * wait dialog, and on finish the activity returns whether a recording was deleted and of which
 * type.
 */
package com.evlatra.cvr.media.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.callback.BrowseDeletePlayAll;
import com.evlatra.cvr.BottomNavigation.browsetag.callback.BrowseDownloadPlayAll;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekSetPlayTask;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekSetStopTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.data.BrowseEntryList;
import com.evlatra.cvr.data.Orient;
import com.evlatra.cvr.data.Progress;
import com.evlatra.cvr.data.StartUp;
import com.evlatra.cvr.enumeration.Playback;
import com.evlatra.cvr.framework.VideoBaseActivity;
import com.evlatra.cvr.home.dialog.PleaseWaitDialog;
import com.evlatra.cvr.media.handler.PlaybackHandler;
import com.evlatra.cvr.media.listener.OnPlaybackListener;
import com.evlatra.cvr.media.listener.OnPlaybackUiListener;
import com.evlatra.cvr.media.player.TSVLCPlayer;
import com.evlatra.cvr.playback.PlayFile;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.MathUtils;
import com.evlatra.cvr.view.JustToast;

import java.util.ArrayList;

/**
 * Serves as the controller listener for the base screen's buttons and as the UI listener that
 * swaps the play and pause icons.
 */
public class RemoteAltekVideoPlayer extends VideoBaseActivity implements
        VideoBaseActivity.OnVideoViewControllerListener, OnPlaybackUiListener {
    private static final String TAG = RemoteAltekVideoPlayer.class.getSimpleName();

    private TSVLCPlayer mTsVlcPlayer = null;
    /**
     * Begun in execute once a stream is attached and ended in suspend; seek bar drags also push
     * their position into it.
     */
    private PlaybackHandler mPlaybackHandler = new PlaybackHandler();
    /**
     * Locked by suspend and lockVlcPlayer before each new file; execute checks ready() to choose
     * between toggling pause and starting the stream.
     */
    private StartUp mVlcStartUp = new StartUp();
    /**
     * Entry i describes play file i, which is why updateToolbarTitle and the delete callback both
     * index it with getPlayFileIndex().
     */
    private ArrayList<BrowseEntry> mBrowseEntryList = null;

    /**
     * Both stay -1 until initPreviewSettings runs, and the portrait surface height is
     * mPreviewShort * mPreviewRatio.
     */
    private int mPreviewShort = -1;
    private float mPreviewRatio = -1;
    /**
     * Returned to the caller as "type": 0 when nothing was deleted, 1 after deleting an emergency
     * recording, 2 after a normal one.
     */
    private int mType = 0;

    private PleaseWaitDialog mPleaseWaitDialog = null;
    /**
     * Returned as "remote" so the calling screen knows a recording on the device was deleted.
     */
    private boolean mIsNeedToRefreshRemote = false;
    /**
     * Set while the user drags the seek bar, so buffering caused by the drag does not pop up the
     * wait dialog.
     */
    private boolean mIsDragSeekbar = false;
    /**
     * Set from autoPlay until the start task finishes, so onWindowFocusChanged does not send a
     * second start request during the delay.
     */
    private boolean mIsAutoPlayPending = false;

    private BrowseDownloadPlayAll mBrowseDownload = new BrowseDownloadPlayAll() {
        @Override
        public void doDownload() {
            // Only reports success; the download itself is driven by the callback's click method.
            new JustToast().show(RemoteAltekVideoPlayer.this,
                    R.string.feedback_success);
        }

        @Override
        public void doCancel() {

        }
    };

    private BrowseDeletePlayAll mBrowseDelete = new BrowseDeletePlayAll() {
        @Override
        public void doRefresh(Recordings recordings) {
            // Runs after a delete is confirmed: records the change for the result Intent, then
            // removes the item at the current index and moves playback on.
            mIsNeedToRefreshRemote = true;

            if (recordings.isEmergency()) {
                mType = 1;
            } else if (recordings.isNormal()) {
                mType = 2;
            }

            // Removes the same index from both lists so entry i and play file i keep matching.
            int index = getPlayFileIndex();
            mBrowseEntryList.remove(index);
            getPlayList().remove(index);
            mPlayFileList = getPlayList();

            // An emptied list closes the activity. Example: deleting index 2 of 3 leaves size 2,
            // equal to the index, so the previous file plays; deleting index 0 of 3 leaves the
            // next file at index 0 and plays it.
            if (isPlayFileEmpty()) {
                doFinish();
            } else {
                if (getPlayFileSize() == index) {
                    previousButtonPress();
                } else {
                    autoPlayCurVideo();
                }
            }
        }

        @Override
        public void doCancel() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initFileInfo must come first, because the player, the views and autoPlayCurVideo all
        // read the index and lists it sets.
        initFileInfo();
        initTsVlcPlayer();
        initViewConfig();
        initListener();

        autoPlayCurVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");

        // Stops the local stream, then tells the device to stop without restarting anything when
        // the task completes.
        reset();

        if (AppUtils.isAltekPlayVideo) {
            Log.i(TAG, "onPause, AltekPlayStopTask");
            newAltekPlayStopTask(false, false).execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any download still running before the player is released.
        mBrowseDownload.forceToCancel();
        if (mTsVlcPlayer != null) mTsVlcPlayer.release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-lays out the surface for the new orientation, with the landscape layout applied after
        // a short delay.
        onPreviewChanged(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void playButtonPress() {
        // Asks the device to start playing the current file; the stream is opened only when that
        // task completes.
        if (getPlayFile() != null) {
            newAltekPlayStartTask().execute(getPlayFile().path);
        }
    }

    @Override
    public void next15ButtonPress() {
        // Nothing
    }

    @Override
    public void previous15ButtonPress() {
        // Nothing
    }

    @Override
    public void nextButtonPress() {
        // When the device is playing, the stop task resets and starts the new file after it
        // completes; otherwise the new file starts at once.
        if (hasNext()) {
            next();

            if (AppUtils.isAltekPlayVideo) {
                newAltekPlayStopTask(true, true).execute();
            } else {
                autoPlayCurVideo();
            }
        }
    }

    @Override
    public void previousButtonPress() {
        if (hasLast()) {
            last();

            if (AppUtils.isAltekPlayVideo) {
                newAltekPlayStopTask(true, true).execute();
            } else {
                autoPlayCurVideo();
            }
        }
    }

    @Override
    public void downloadButtonPress() {
        // Stops local and device playback before the download dialog opens.
        if (AppUtils.isAltekPlayVideo) {
            reset();
            newAltekPlayStopTask(false, false).execute();
        }
        mBrowseDownload.click(this, mBrowseEntryList, getPlayFileIndex());
    }

    @Override
    public void deleteButtonPress() {
        if (AppUtils.isAltekPlayVideo) {
            reset();
            newAltekPlayStopTask(false, false).execute();
        }
        mBrowseDelete.click(this, mBrowseEntryList, getPlayFileIndex());
    }

    @Override
    public void setPauseIcon() {
        setPlayBtnImageResource(R.drawable.ic_singleview_pause_s_white);
        // Controls auto-hide only while playing; setPlayIcon cancels it.
        setAutoHideControllerUI(2000);
    }

    @Override
    public void setPlayIcon() {
        // Any exception from setting the icon is logged and ignored, so the auto-hide is still
        // cancelled.
        try {
            setPlayBtnImageResource(R.drawable.ic_singleview_play_s_white);
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
        }
        cancelAutoHideControllerUI();
    }

    @Override
    public void onBackPressed() {
        // doFinish sets the result and finishes before the default back handling runs.
        doFinish();
        super.onBackPressed();
    }

    private void initViewConfig() {
        setVideoContentView();
        setPrev15AndNext15Visibility(View.GONE);
        setDownloadAndDeleteVisibility(View.VISIBLE);
        resetSeekBar();
        initWaitingDialog();
    }

    /**
     * Puts the controls back after playback ends, because the onPlayback handler stops the player
     * before this runs.
     */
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

    private void initPreviewSettings() {
        // Keeps the shorter side and the short/long ratio. Example: a 1080 x 1920 display gives
        // short 1080 and ratio 0.5625, so the portrait surface is (int) 607.5 = 607 pixels tall.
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

    /**
     * Orient decides portrait or landscape from the current configuration.
     */
    private void onPreviewChanged(boolean isDelayed) {
        onSurfaceViewChanged(new Orient(this).portrait(), isDelayed);
    }

    private void onSurfaceViewChanged(boolean isPortrait, boolean isDelayed) {
        if (isPortrait) {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (mPreviewShort * mPreviewRatio));
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            getSurfaceView().setLayoutParams(lp);
        } else if (isDelayed) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LayoutParams lp = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    getSurfaceView().setLayoutParams(lp);
                }
            }, 50);
        } else {
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            getSurfaceView().setLayoutParams(lp);
        }
    }

    private void updateToolbarTitle() {
        if (getPlayFile() != null) {
            String strTitle = getPlayFile().title;
            // Reads the subtitle from the BrowseEntry at the same index as the play file, then
            // shows title and subtitle as two centred lines.
            String strSubtitle =
                    mBrowseEntryList.get(getPlayFileIndex()).fileInfo.subtitle;

            ((TextView) findViewById(R.id.video_toolbar_title))
                    .setSingleLine(false);
            ((TextView) findViewById(R.id.video_toolbar_title))
                    .setGravity(Gravity.CENTER);
            super.setToolbarTitle(strTitle + "\n" + strSubtitle);
        }
    }

    private void autoPlayCurVideo() {
        updateToolbarTitle();
        autoPlay();
    }

    private void initFileInfo() {
        // "POSITION" is the index of the chosen file inside the "PLAY_LIST" extra that getPlayList
        // reads.
        int index = getIntent().getExtras().getInt("POSITION");
        setPlayFileIndex(index);
        mPlayFileList = getPlayList();
        mBrowseEntryList = new BrowseEntryList().getBrowseEntryList();
        Log.i(TAG, "Chosen file index: " + index);
    }

    private TSVLCPlayer getTsVlcPlayer() {
        return mTsVlcPlayer;
    }

    private void initTsVlcPlayer() {
        mTsVlcPlayer = new TSVLCPlayer(this);
        mTsVlcPlayer.setPlaybackListener(onPlaybackListener);
    }

    private OnPlaybackListener onPlaybackListener = new OnPlaybackListener() {
        @Override
        public void onPlayback(Playback playback) {
            // On end of stream: stop, restore the controls, rebind the listeners, then move to the
            // next file if there is one.
            if (playback.isEndReached()) {
                stop();
                initViewConfigOnEndReached();
                initListener();
                endReachedToPlayNextFile();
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
            // Player progress keeps the time labels and seek bar in step with the stream.
            setSeekBarInfo(progress);
        }
    };

    private void endReachedToPlayNextFile() {
        // At the last file nothing happens. When the device is still playing, the stop task
        // restarts at the new index without a reset, since the player was already stopped.
        if (hasNext()) {
            next();
            Log.i(TAG, "EndReached, isAltekPlayVideo: " + AppUtils.isAltekPlayVideo);

            if (AppUtils.isAltekPlayVideo) {
                Log.i(TAG, "EndReached, AltekPlayStopTask");
                newAltekPlayStopTask(true, false).execute();
            }
        }
    }

    private void doFinish() {
        Log.i(TAG, "doFinish");

        // Stops local and device playback before the result is built.
        reset();

        if (AppUtils.isAltekPlayVideo) {
            Log.i(TAG, "doFinish, AltekPlayStopTask");
            newAltekPlayStopTask(false, false).execute();
        }

        // The caller reads "remote" and "type" to decide whether and what to refresh.
        Bundle data = new Bundle();
        data.putBoolean("remote", mIsNeedToRefreshRemote);
        data.putInt("type", mType);
        Intent intent = new Intent();
        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showPleaseWaitDialog() {
        // The dialog is touched only while the activity is alive; gonePleaseWaitDialog uses the
        // same guard.
        if ((!isDestroyed())
                && (!isFinishing())
                && (mPleaseWaitDialog != null)) {
            mPleaseWaitDialog.show();
        }
    }

    private void gonePleaseWaitDialog() {
        if ((!isDestroyed())
                && (!isFinishing())
                && (mPleaseWaitDialog != null)) {
            mPleaseWaitDialog.dismiss();
        }
    }

    private PleaseWaitDialog newPleaseWaitDialog() {
        return new PleaseWaitDialog(this) {
        };
    }

    private AltekSetPlayTask newAltekPlayStartTask() {
        return new AltekSetPlayTask(this) {
            @Override
            public void onDoneExecute(boolean isSuccess) {
                Log.i(TAG, "AltekSetPlayTask done");
                // Completion clears the pending flag, marks the device as playing, sizes the
                // surface from the display and opens the stream, whatever isSuccess holds.
                mIsAutoPlayPending = false;
                AppUtils.isAltekPlayVideo = true;
                initCentralPreviewConfig();
                RemoteAltekVideoPlayer.this.execute();
            }
        };
    }

    /**
     * isAutoPlayCurVideo restarts the current file after the device stops; isNeedReset clears the
     * seek bar and suspends the player first.
     */
    private AltekSetStopTask newAltekPlayStopTask(final boolean isAutoPlayCurVideo, final boolean isNeedReset) {
        return new AltekSetStopTask(this) {
            @Override
            public void onDoneExecute(boolean isSuccess) {
                Log.i(TAG, "AltekSetStopTask done, and isAutoPlayCurVideo: " + isAutoPlayCurVideo + " , isNeedReset: " + isNeedReset);
                // Cleared before any restart, so the next file's start task is not preceded by
                // another stop.
                AppUtils.isAltekPlayVideo = false;

                if (isNeedReset) {
                    reset();
                }

                if (isAutoPlayCurVideo) {
                    autoPlayCurVideo();
                }
            }
        };
    }

    private OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user moves seek; setProgress calls from setSeekBarInfo arrive with fromUser
            // false and are ignored.
            if (fromUser) {
                updateSeekBarProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Seeks on touch start and release as well, so the final position is applied even
            // without a move event.
            updateSeekBarProgress(seekBar.getProgress());
            mIsDragSeekbar = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            updateSeekBarProgress(seekBar.getProgress());
            mIsDragSeekbar = false;
        }
    };

    private void updateSeekBarProgress(int progress) {
        // The player gets 1000 times the bar value, so position 12 seeks to 12000; the handler
        // gets the bar value unchanged.
        getTsVlcPlayer().seekTo(progress * 1000);
        mPlaybackHandler.update(progress);
    }

    private void reset() {
        // Clears the seek bar to a fresh Progress, then stops the player, ends the handler and
        // locks start-up.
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
     * Called after the device confirms playback. If mVlcStartUp is ready it only toggles pause and
     * resume; otherwise it starts the stream at getPath() and resumes it.
     */
    private void execute() {
        beginPlaybackHandler();
        getTsVlcPlayer().attach(getSurfaceView());

        if (mVlcStartUp.ready()) {
            resumeOrPause();
        } else {
            // Passing false only makes the surface visible, without detaching the player just
            // attached.
            showSurfaceView(false);
            getTsVlcPlayer().start(getPath());
            resume();
        }
    }

    private void pause() {
        if (getTsVlcPlayer().isPlaying()) {
            getTsVlcPlayer().pause(this);
        }
    }

    private void resumeOrPause() {
        if (getTsVlcPlayer().isPlaying()) {
            pause();
        } else {
            resume();
        }
    }

    private void resume() {
        getTsVlcPlayer().resume(this);
    }

    private void stop() {
        getTsVlcPlayer().stop(this);
    }

    private void autoPlay() {
        // Detaches the player and locks start-up, so the later execute takes the start branch for
        // the new file.
        showSurfaceView(true);
        mIsAutoPlayPending = true;
        showPleaseWaitDialog();
        // Waits 2000 ms with the wait dialog shown, then sends the start request unless the
        // activity is finishing or destroyed by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                gonePleaseWaitDialog();
                playButtonPress();
            }
        }, 2000);
    }

    private void beginPlaybackHandler() {
        mPlaybackHandler.setVlcPlayer(mTsVlcPlayer);
        mPlaybackHandler.setPlaybackListener(onPlaybackListener);
        mPlaybackHandler.begin();
    }

    private void showSurfaceView(boolean isLock) {
        if (isLock) {
            lockVlcPlayer();
        }
        getSurfaceView().setVisibility(View.VISIBLE);
    }

    /**
     * The bar's progress and max use the same units as Progress.current and duration, which are
     * also formatted as hours, minutes and seconds.
     */
    private void setSeekBarInfo(Progress progress) {
        String position = MathUtils.getHmsTime(progress.current);
        String duration = MathUtils.getHmsTime(progress.duration);

        setCurrentTimeText(position);
        setDurationText(duration);
        getSeekbar().setProgress(progress.current);
        getSeekbar().setMax(progress.duration);
    }

    private void lockVlcPlayer() {
        getTsVlcPlayer().detach();
        lockVlcStartUp();
    }

    private boolean lockVlcStartUp() {
        return mVlcStartUp.lock();
    }

    /**
     * Current position in mPlayFileList; next and last change it only after hasNext or hasLast
     * says so.
     */
    private int mPlayFileIndex = 0;
    private ArrayList<PlayFile> mPlayFileList = new ArrayList<>();

    public void setPlayFileIndex(int index) {
        mPlayFileIndex = index;
    }

    private void next() {
        mPlayFileIndex += 1;
    }

    private void last() {
        mPlayFileIndex -= 1;
    }

    private int getPlayFileIndex() {
        return mPlayFileIndex;
    }

    private int getPlayFileSize() {
        return mPlayFileList.size();
    }

    /**
     * Returns null when the index is past the end, e.g. index 3 in a list of 3.
     */
    private PlayFile getPlayFile() {
        return mPlayFileList.size() <= mPlayFileIndex
                ? null
                : mPlayFileList.get(mPlayFileIndex);
    }

    /**
     * Example: index 1 in a list of 3 gives 2 < 3, true; index 2 gives false.
     */
    private boolean hasNext() {
        return (mPlayFileIndex + 1 < mPlayFileList.size());
    }

    /**
     * True for any index of 1 or more, so last never goes below 0.
     */
    private boolean hasLast() {
        return (mPlayFileIndex - 1 >= 0);
    }

    private boolean isPlayFileEmpty() {
        return mPlayFileList.isEmpty();
    }

    /**
     * Returns an empty list when the activity has no Intent; otherwise the list comes from the
     * "PLAY_LIST" extra.
     */
    private ArrayList<PlayFile> getPlayList() {
        Intent intent = getIntent();
        if (intent == null) {
            return new ArrayList<>();
        }
        return intent.getParcelableArrayListExtra("PLAY_LIST");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // On regaining focus while nothing is playing and no autoplay is pending, asks the
            // device to start the current file again, e.g. after onPause stopped it.
            if (!getTsVlcPlayer().isPlaying() && !mIsAutoPlayPending) {
                refreshAndPlay();
            }
        }
    }

    private void refreshAndPlay() {
        if (getPlayFile() != null) {
            newAltekPlayStartTask().execute(getPlayFile().path);
        }
    }

    private String getPath() {
        // Every file plays through this same stream address; which file the device serves is set
        // by the start task's path.
        return "rtsp://" + app.device.AppConst.ALTEK_IP + ":8554/MJPEG_unicast";
    }

}
