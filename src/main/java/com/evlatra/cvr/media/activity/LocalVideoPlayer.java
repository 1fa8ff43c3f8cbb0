/*
 * Plays the videos of a list on the phone one after another. onCreate reads the list, sets up the
 * views and listeners, then opens the file at the current index. playCurVideo resets the
 * MediaPlayer and prepares it asynchronously; onPrepared marks it ready, reattaches the surface
 * and starts playback, and start then polls the position every PERIOD ms into the seek bar.
 * mIsPrepared is shared by the seek bar, the poll, pause and the play button, and keeps them off
 * the player while it is not prepared. Completion moves to the next file, and an error leaves the
 * file to be opened again by the play button.
 */
package com.evlatra.cvr.media.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlatra.browserframework.Utils.FileInfo;
import com.evlatra.cvr.R;
import com.evlatra.cvr.data.Progress;
import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.framework.VideoBaseActivity;
import com.evlatra.cvr.media.listener.OnPlaybackUiListener;
import com.evlatra.cvr.playback.PlayFile;
import com.evlatra.cvr.utility.MathUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Full-screen player for a list of the phone's video files (file paths or content Uris), played
 * with the MediaPlayer of VideoBaseActivity. The list and the starting index come from the
 * launching intent; at the end of a file the next one starts.
 */
public class LocalVideoPlayer
        extends VideoBaseActivity
        implements VideoBaseActivity.OnVideoViewControllerListener, OnPlaybackUiListener {
    private static final String TAG = LocalVideoPlayer.class.getSimpleName();
    /**
     * Milliseconds the controls stay visible during playback before they hide.
     */
    private static final int DELAY_TIME = 2000;
    /**
     * Milliseconds between seek bar refreshes.
     */
    private static final int PERIOD = 500;
    private Handler mHandler = new Handler();
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * True only from onPrepared until the next playCurVideo or error.
     */
    private boolean mIsPrepared = false;

    private ArrayList<FileInfo> mFileInfoList = new ArrayList<>();
    /**
     * May point outside the list; getFileInfo then returns null.
     */
    private int mFileInfoIndex = 0;

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The bar counts seconds, e.g. 75 seeks to 75000 ms; only user drags seek, so the
            // refreshes from updateProgress do not.
            if (fromUser && mIsPrepared)
                getMediaPlayer().seekTo(progress * 1000);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Kept so onPrepared can attach it again after a reset.
            mSurfaceHolder = holder;
            getMediaPlayer().setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceHolder = null;
            getMediaPlayer().setDisplay(null);
        }
    };

    private Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            if (mIsPrepared) {
                // Milliseconds become whole seconds, e.g. 83500 gives 83.
                setSeekBarInfo(new Progress(getMediaPlayer().getCurrentPosition() / 1000,
                        getMediaPlayer().getDuration() / 1000));
            }
            // Reposts itself on every run; only removeCallbacks in playCurVideo, start or
            // onDestroy ends the chain.
            mHandler.postDelayed(this, PERIOD);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must be read before playCurVideo, and the views set up before listeners are
        // added to them.
        initFileInfo();
        initViewConfig();
        initListener();
        playCurVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.analyzeScreenView(this, "Storage Playback");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses; playback resumes when the user presses play.
        pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The poll is stopped before release, so it never reads a released player.
        mHandler.removeCallbacks(updateProgress);
        getMediaPlayer().release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void playButtonPress() {
        // After an error nothing is prepared, so the file is opened again.
        if (!mIsPrepared)
            playCurVideo();
        else if (getMediaPlayer().isPlaying())
            pause();
        else
            start();
    }

    @Override
    public void previousButtonPress() {
        // The index moves first, and then that file is opened.
        if (hasLast()) {
            last();
            playCurVideo();
        }
    }

    @Override
    public void nextButtonPress() {
        if (hasNext()) {
            next();
            playCurVideo();
        }
    }

    /**
     * Left empty because initViewConfig hides these buttons, as it does the two below.
     */
    @Override
    public void previous15ButtonPress() {
    }

    @Override
    public void next15ButtonPress() {
    }

    @Override
    public void deleteButtonPress() {
    }

    @Override
    public void downloadButtonPress() {
    }

    @Override
    public void setPauseIcon() {
        setPlayBtnImageResource(R.drawable.ic_singleview_pause_s_white);
        // Playing hides the controls after DELAY_TIME; the play icon cancels that, so a paused
        // video keeps its controls.
        setAutoHideControllerUI(DELAY_TIME);
    }

    @Override
    public void setPlayIcon() {
        setPlayBtnImageResource(R.drawable.ic_singleview_play_s_white);
        cancelAutoHideControllerUI();
    }

    private void initViewConfig() {
        setVideoContentView();
        setPrev15AndNext15Visibility(View.GONE);
        // The files are on the phone already: there is nothing to download, and they are deleted
        // from the file list.
        setDownloadAndDeleteVisibility(View.GONE);
        resetSeekBar();
    }

    private void initListener() {
        setOnVideoViewControllerListener(this);
        getSeekbar().setOnSeekBarChangeListener(onSeekBarChangeListener);
        getSurfaceView().getHolder().addCallback(surfaceCallback);
        getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mIsPrepared = true;
                // reset() drops the display, so it is set again for every file.
                if (mSurfaceHolder != null)
                    mediaPlayer.setDisplay(mSurfaceHolder);
                setLoadingProgressVisibility(View.GONE);
                changeVideoSize();
                start();
            }
        });
        getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                setPlayIcon();
                hideControllers(false);
                // On the last file hasNext is false, so playback stops there with the play icon
                // shown.
                nextButtonPress();
            }
        });
        getMediaPlayer().setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Log.e(TAG, "onError, what: " + what + ", extra: " + extra);
                // With the flag cleared, the play button opens the file again.
                mIsPrepared = false;
                setLoadingProgressVisibility(View.GONE);
                setPlayIcon();
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
    }

    /**
     * Opens the file at the current index; playback starts once it is prepared.
     */
    private void playCurVideo() {
        updateToolbarTitle();
        enablePrevBtn(hasLast());
        enableNextBtn(hasNext());
        // Polling stops and the flag clears before reset, so nothing reads the player while it
        // changes state.
        mHandler.removeCallbacks(updateProgress);
        resetSeekBar();
        mIsPrepared = false;
        // With no file at the index the seek bar stays cleared and nothing is opened.
        if (getFileInfo() == null)
            return;
        setLoadingProgressVisibility(View.VISIBLE);
        try {
            getMediaPlayer().reset();
            getMediaPlayer().setDataSource(this, Uri.parse(getFileInfo().path));
            getMediaPlayer().prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "setDataSource: " + e);
            setLoadingProgressVisibility(View.GONE);
        }
    }

    private void start() {
        getMediaPlayer().start();
        setPauseIcon();
        mHandler.removeCallbacks(updateProgress);
        // Removed before posting, so only one poll chain ever runs.
        mHandler.post(updateProgress);
    }

    private void pause() {
        if (mIsPrepared && getMediaPlayer().isPlaying()) {
            getMediaPlayer().pause();
            setPlayIcon();
        }
    }

    private void updateToolbarTitle() {
        if (getFileInfo() != null) {
            ((TextView) findViewById(R.id.video_toolbar_title)).setSingleLine(false);
            ((TextView) findViewById(R.id.video_toolbar_title)).setGravity(Gravity.CENTER);
            // Shows the title above the subtitle, centred on two lines.
            super.setToolbarTitle(getFileInfo().title + "\n" + getFileInfo().subtitle);
        }
    }

    private void resetSeekBar() {
        setSeekBarInfo(new Progress());
    }

    private void setSeekBarInfo(Progress progress) {
        setCurrentTimeText(MathUtils.getHmsTime(progress.current));
        setDurationText(MathUtils.getHmsTime(progress.duration));
        // Maximum and position are both in seconds.
        getSeekbar().setMax(progress.duration);
        getSeekbar().setProgress(progress.current);
    }

    /**
     * The phone-file pages send FileInfo items, the older local lists PlayFile items; both become
     * FileInfo here.
     */
    private void initFileInfo() {
        // Bundle.getInt gives 0 when POSITION is absent.
        setFileInfoIndex(getIntent().getExtras().getInt("POSITION"));
        ArrayList<Parcelable> playList = getIntent().getParcelableArrayListExtra("PLAY_LIST");
        for (Parcelable item : playList) {
            if (item instanceof PlayFile) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.path = ((PlayFile) item).path;
                fileInfo.title = ((PlayFile) item).title;
                // The PlayFile's recent field becomes the second title line.
                fileInfo.subtitle = ((PlayFile) item).recent;
                mFileInfoList.add(fileInfo);
            } else {
                mFileInfoList.add((FileInfo) item);
            }
        }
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

    /**
     * Null when the index is outside the list, for example -1 for a file the list lacks.
     */
    private FileInfo getFileInfo() {
        if (mFileInfoIndex < 0 || mFileInfoList.size() <= mFileInfoIndex)
            return null;
        return mFileInfoList.get(mFileInfoIndex);
    }

    private boolean hasNext() {
        // E.g. with three files, index 2 has no next and index 1 does.
        return mFileInfoIndex + 1 < mFileInfoList.size();
    }

    private boolean hasLast() {
        return mFileInfoIndex - 1 >= 0;
    }
}
