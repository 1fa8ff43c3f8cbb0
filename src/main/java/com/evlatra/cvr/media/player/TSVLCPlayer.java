/*
 * Wraps a VLCPlayer and forwards its playback events to one listener, but only while a surface is
 * attached, that is between attach and detach. start hands the data source and the attached
 * surface and holder to the player, so attach should come first. pause, stop and resume switch the
 * caller's icon before acting on the player.
 */
package com.evlatra.cvr.media.player;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evlatra.cvr.data.AtomBoolean;
import com.evlatra.cvr.enumeration.Playback;
import com.evlatra.cvr.media.listener.OnPlaybackListener;
import com.evlatra.cvr.media.listener.OnPlaybackUiListener;

import org.videolan.VLCPlayer;

/**
 *  Ready : whether SurfaceView ready to setDisplay
 */
public class TSVLCPlayer {


	private AtomBoolean ready = new AtomBoolean();

	private OnPlaybackListener mListener = null;
	private SurfaceView mSurfaceView = null;


	private SurfaceHolder mSurfaceHolder = null;

	private VLCPlayer mVlcPlayer = null;


	public TSVLCPlayer(Context context) {
		mVlcPlayer = new VLCPlayer(context) {
			@Override
			public void onPlayback(Playback playback) {
				if (ready.get()) {
					mListener.onPlayback(playback);
				}
			}
		};
	}

	public void setPlaybackListener(OnPlaybackListener listener) {
		mListener = listener;
	}


	public void attach(SurfaceView surfaceView) {
		// If surfaceView is null the previous holder is kept, yet the player is still marked
		// ready.
		mSurfaceView = surfaceView;

		if (surfaceView != null) {
			mSurfaceHolder = mSurfaceView.getHolder();
		}
		ready.enable();
	}


	public void detach() {
		ready.disable();
	}

	public void start(String dataSource) {
		mVlcPlayer.setDataSource(dataSource);
		mVlcPlayer.setDisplay(mSurfaceView, mSurfaceHolder);
	}

	public void stop(OnPlaybackUiListener onPlaybackUiListener) {
		onPlaybackUiListener.setPlayIcon();
		mVlcPlayer.stop();
	}

	public void pause(OnPlaybackUiListener onPlaybackUiListener) {
		onPlaybackUiListener.setPlayIcon();
		mVlcPlayer.pause();
	}

	public void resume(OnPlaybackUiListener onPlaybackUiListener) {
		onPlaybackUiListener.setPauseIcon();
		mVlcPlayer.setTime( mVlcPlayer.getTime() );
		mVlcPlayer.start();
	}

	public void seekTo(int msec) {
		mVlcPlayer.setTime(msec);
	}

	public int getCurrent() {
		// Time and length from the player are narrowed from long to int milliseconds, which the
		// progress handler then rounds to seconds.
		return (int) mVlcPlayer.getTime();
	}

	public int getDuration() {
		return (int) mVlcPlayer.getLength();
	}

	public boolean isPlaying() {
		return mVlcPlayer.isPlaying();
	}

	public void release() {
		mVlcPlayer.release();
	}

}
