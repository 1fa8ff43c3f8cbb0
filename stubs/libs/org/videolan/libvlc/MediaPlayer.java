// Stand-in for libVLC's MediaPlayer (the real library needs Android native code): it "plays" a Media
// as state and a clock, and sends the events the app handles to its listener on the main thread.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.videolan.libvlc.interfaces.AbstractVLCEvent;
import org.videolan.libvlc.util.VLCVideoLayout;

public class MediaPlayer {
    /**
     * Events carry only their type in this stub, unlike libVLC, whose MediaPlayer.Event also gives
     * values such as the new time or the buffering percent.
     */
    public static class Event extends AbstractVLCEvent {
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;

        Event(int type) {
            super(type);
        }
    }

    public interface EventListener {
        void onEvent(AbstractVLCEvent event);
    }

    private static final int IDLE = 0, OPENING = 1, PLAYING = 2, PAUSED = 3, STOPPED = 4, ENDED = 5, ERROR = 6;
    // TimeChanged comes this often while playing
    private static final long TICK_MS = 250;

    private final LibVLC mLibVLC;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final VideoOutput mVout = new VideoOutput();
    private final Runnable mTick = this::tick;
    private EventListener mListener;
    private Media mMedia;
    private int mState = IDLE;
    // The time at uptime mClock; it runs on from there only while playing.
    private long mTime;
    private long mClock;
    // Bumped to drop an opening still under way
    private int mOpening;
    private boolean mReleased;
    private String mAspectRatio;
    private float mScale;

    public MediaPlayer(LibVLC libVLC) {
        mLibVLC = libVLC;
    }

    public LibVLC getLibVLC() {
        return mLibVLC;
    }

    public synchronized void setEventListener(EventListener listener) {
        mListener = listener;
    }

    public IVLCVout getVLCVout() {
        return mVout;
    }

    // The display manager of the real API is always null here.
    public void attachViews(VLCVideoLayout surfaceFrame, Object displayManager, boolean subtitles, boolean textureView) {
        // The layout, display manager and flags are ignored in this stub, which only marks the
        // output attached, unlike libVLC, which sets up its video surfaces inside the given
        // VLCVideoLayout.
        mVout.mAttached = true;
    }

    public void detachViews() {
        mVout.detachViews();
    }

    public synchronized void setMedia(Media media) {
        checkAlive();
        halt();
        mState = IDLE;
        mMedia = media;
    }

    public synchronized Media getMedia() {
        return mMedia;
    }

    /**
     * Opens the media from the start, or resumes when paused; the opening reads the media on a
     * worker thread, then Buffering and Playing follow (EncounteredError if it can't be opened).
     */
    public synchronized void play() {
        checkAlive();
        if (mState == PAUSED) {
            mState = PLAYING;
            mClock = SystemClock.uptimeMillis();
            send(Event.Playing);
            mHandler.postDelayed(mTick, TICK_MS);
        } else if (mState != OPENING && mState != PLAYING && mMedia != null) {
            Media media = mMedia;
            int opening = ++mOpening;
            mState = OPENING;
            mTime = 0;
            Thread thread = new Thread(() -> {
                boolean opened = media.probe();
                mHandler.post(() -> opened(opening, opened));
            }, "vlc-open");
            thread.setDaemon(true);
            thread.start();
        }
    }

    private synchronized void opened(int opening, boolean opened) {
        if (opening != mOpening) return;
        if (!opened) {
            mState = ERROR;
            send(Event.EncounteredError);
            return;
        }
        send(Event.Buffering);
        mState = PLAYING;
        mClock = SystemClock.uptimeMillis();
        send(Event.Playing);
        mHandler.postDelayed(mTick, TICK_MS);
        Media.VideoTrack track = mMedia.mVideoTrack;
        IVLCVout.OnNewVideoLayoutListener layoutListener = mVout.mListener;
        if (track != null && layoutListener != null) {
            mHandler.post(() -> layoutListener.onNewVideoLayout(mVout, track.width, track.height,
                    track.width, track.height, track.sarNum, track.sarDen));
        }
    }

    private synchronized void tick() {
        if (mState != PLAYING) return;
        long length = mMedia.mDuration;
        if (length > 0 && now() >= length) {
            mTime = length;
            mState = ENDED;
            send(Event.EndReached);
            return;
        }
        send(Event.TimeChanged);
        mHandler.postDelayed(mTick, TICK_MS);
    }

    public synchronized void pause() {
        checkAlive();
        if (mState != PLAYING) return;
        mTime = now();
        mState = PAUSED;
        mHandler.removeCallbacks(mTick);
        send(Event.Paused);
    }

    public synchronized void stop() {
        checkAlive();
        halt();
        if (mState != STOPPED) {
            mState = STOPPED;
            send(Event.Stopped);
        }
    }

    public synchronized void release() {
        if (mReleased) return;
        halt();
        mState = IDLE;
        mListener = null;
        detachViews();
        mReleased = true;
    }

    public synchronized boolean isPlaying() {
        checkAlive();
        return mState == PLAYING;
    }

    public synchronized long getTime() {
        checkAlive();
        return now();
    }

    // Seeks while the media is open; other times there is nothing to seek in.
    public synchronized void setTime(long time) {
        checkAlive();
        if (mState != OPENING && mState != PLAYING && mState != PAUSED) return;
        long length = mMedia.mDuration;
        mTime = length > 0 ? Math.min(Math.max(time, 0), length) : Math.max(time, 0);
        mClock = SystemClock.uptimeMillis();
        if (mState != OPENING) send(Event.TimeChanged);
    }

    public synchronized long getLength() {
        checkAlive();
        return mMedia != null ? mMedia.mDuration : 0;
    }

    public synchronized float getPosition() {
        long length = getLength();
        return length > 0 ? (float) now() / length : 0f;
    }

    public synchronized Media.VideoTrack getCurrentVideoTrack() {
        checkAlive();
        return mState == PLAYING || mState == PAUSED ? mMedia.mVideoTrack : null;
    }

    public synchronized void setAspectRatio(String aspect) {
        checkAlive();
        // The ratio is only kept here, unlike libVLC, which applies it to the video output.
        mAspectRatio = aspect;
    }

    public synchronized void setScale(float scale) {
        checkAlive();
        // The scale is only kept here, unlike libVLC, which applies it to the video output.
        mScale = scale;
    }

    private long now() {
        long time = mState == PLAYING ? mTime + SystemClock.uptimeMillis() - mClock : mTime;
        long length = mMedia != null ? mMedia.mDuration : 0;
        return length > 0 ? Math.min(time, length) : time;
    }

    private void halt() {
        mOpening++;
        mHandler.removeCallbacks(mTick);
        mTime = 0;
    }

    // The listener is taken when the event happens, as libVLC does, and called on the main thread.
    private void send(int type) {
        EventListener listener = mListener;
        if (listener != null) mHandler.post(() -> listener.onEvent(new Event(type)));
    }

    private void checkAlive() {
        if (mReleased) throw new IllegalStateException("can't get VLCObject instance");
    }

    private static class VideoOutput implements IVLCVout {
        private boolean mAttached;
        private OnNewVideoLayoutListener mListener;

        // Nothing is drawn here, so the view and the window size are not needed.
        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
        }

        @Override
        public void setVideoSurface(Surface videoSurface, SurfaceHolder surfaceHolder) {
        }

        @Override
        public void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener) {
            mListener = onNewVideoLayoutListener;
            mAttached = true;
        }

        @Override
        public void detachViews() {
            mListener = null;
            mAttached = false;
        }

        @Override
        public boolean areViewsAttached() {
            return mAttached;
        }

        @Override
        public void setWindowSize(int width, int height) {
        }
    }
}
