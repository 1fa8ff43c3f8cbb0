package org.videolan;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evlatra.cvr.enumeration.Playback;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.AbstractVLCEvent;

/**
 * Plays one data source (a file path or a URL) with libVLC onto a surface. Subclasses hear of
 * playback changes through onPlayback and of a new video size through onResize, both on the main
 * thread.
 */
public abstract class VLCPlayer
{
	private LibVLC libVLC;
	private MediaPlayer player;
	private VLCHandler handler;

	/**
	 * True from a Buffering event until the next other event, which first reports BUFFERING_END.
	 */
	private boolean buffering = false;

	public VLCPlayer(Context context)
	{
		VLCFutureTask task = new VLCFutureTask(new VLCCallable(context));
		task.run();
		libVLC = task.got();
		player = new MediaPlayer(libVLC);
		player.setEventListener(onEvent);
		handler = new VLCHandler(this);
	}

	public void onPlayback(Playback playback)
	{
	}

	public void onResize(int width, int height)
	{
	}

	public void setDataSource(String path)
	{
		player.setMedia(new Media(libVLC, Uri.parse(path)));
	}

	/**
	 * Views are attached once; later calls keep the first surface.
	 */
	public void setDisplay(SurfaceView view, SurfaceHolder holder)
	{
		IVLCVout vout = player.getVLCVout();
		if (!vout.areViewsAttached())
		{
			vout.setVideoView(view);
			vout.attachViews(onNewVideoLayout);
		}
	}

	/**
	 * The older form: attaches the holder's surface, then plays the data source on it.
	 */
	public void setDisplay(SurfaceHolder holder)
	{
		IVLCVout vout = player.getVLCVout();
		if (!vout.areViewsAttached())
		{
			vout.setVideoSurface(holder.getSurface(), holder);
			vout.attachViews(onNewVideoLayout);
		}
		player.play();
	}

	public void start()
	{
		player.play();
	}

	public void stop()
	{
		player.stop();
	}

	public void pause()
	{
		player.pause();
	}

	/**
	 * Detaches the views and releases the media player for good; the shared LibVLC instance stays
	 * for the other players.
	 */
	public void release()
	{
		player.getVLCVout().detachViews();
		player.release();
	}

	public void setTime(long time)
	{
		player.setTime(time);
	}

	public long getTime()
	{
		return player.getTime();
	}

	public long getLength()
	{
		return player.getLength();
	}

	public boolean isPlaying()
	{
		return player.isPlaying();
	}

	/**
	 * One frame of the media at path, width by height, as RGBA bytes; null when it can't be read.
	 */
	public byte[] getThumbnail(String path, int width, int height)
	{
		return libVLC.getThumbnail(path, width, height);
	}

	private IVLCVout.OnNewVideoLayoutListener onNewVideoLayout = new IVLCVout.OnNewVideoLayoutListener()
	{
		@Override
		public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen)
		{
			handler.sendMessageResize(width, height);
		}
	};

	private MediaPlayer.EventListener onEvent = new MediaPlayer.EventListener()
	{
		@Override
		public void onEvent(AbstractVLCEvent event)
		{
			if (event.type == MediaPlayer.Event.TimeChanged)
			{
				return;
			}
			if (event.type == MediaPlayer.Event.Buffering)
			{
				buffering = true;
				onPlayback(Playback.BUFFERING);
				return;
			}
			if (buffering)
			{
				buffering = false;
				onPlayback(Playback.BUFFERING_END);
			}
			switch (event.type)
			{
			case MediaPlayer.Event.Playing:
				onPlayback(Playback.PLAYING);
				break;
			case MediaPlayer.Event.Paused:
				onPlayback(Playback.PAUSED);
				break;
			case MediaPlayer.Event.Stopped:
				onPlayback(Playback.STOPPED);
				break;
			case MediaPlayer.Event.EndReached:
				onPlayback(Playback.END_REACHED);
				break;
			case MediaPlayer.Event.EncounteredError:
				onPlayback(Playback.ERR_SOURCED);
				break;
			}
		}
	};
}
