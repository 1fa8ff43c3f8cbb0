/*
 * Wraps a VLCPlayer to show a stream on a SurfaceHolder. attach supplies the holder and a resize
 * callback and sets the ready flag, and detach clears it. start either builds the address from the
 * application's IP or takes a given path, and the other methods forward to the player. Resize
 * events from the player reach the holder and the callback only while ready is true.
 */
package com.evlatra.cvr.player;

import android.content.Context;
import android.view.SurfaceHolder;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.app.AppConst;

import org.videolan.VLCPlayer;

public class LivePlayer
{	
	private VLCPlayer player;
	private SurfaceHolder holder;	

	private Callback callback;
	private Context context;
	/**
	 * Set by attach and cleared by detach. It guards onResize so a detached surface is never
	 * resized.
	 */
	private boolean ready;
	
	public LivePlayer(Context context)
	{
		this.context = context;
		
		initChildren();
	}
	
	public void attach(SurfaceHolder holder,Callback callback)
	{		
		this.holder = holder;
		this.callback = callback;		
		this.ready = true;
	}	
	
	public void detach()
	{
		this.ready = false;
	}
	
	public void start()
	{
		String ip = AppApplication.getInstance().getIP();
		String rtsp = AppConst.IP_MJPEG(ip);
		this.start(rtsp);
	}
	
	/**
	 * Reads holder, so attach must come first; before it, holder is still null.
	 */
	public void start(String path)
	{
		player.setDataSource(path);
		player.setDisplay(holder);
	}	
	
	public void stop()
	{
		player.stop();
	}	
	
	public void pause()
	{
		player.pause();		
	}
	
	public void seekTo(int ms)
	{
		player.setTime(ms);
	}	
	
	public void resume()
	{
		// Sets the position to the current time before starting again.
		player.setTime(player.getTime());
		player.start();
	}	
				
	public int getCurrent()
	{
		return (int) player.getTime();
	}
	
	public int getDuration()
	{				
		return (int) player.getLength();		
	}	
	
	public boolean isPlaying()
	{
		return player.isPlaying();
	}	
	
	public byte[] getThumbnail(String path, int w, int h)
	{
		return player.getThumbnail(path, w, h);
	}
	
	private void initChildren()
	{
		player = new VLCPlayer(context) {

			@Override
			public void onResize(int w, int h)
			{
				// Resize events between detach and the next attach are dropped.
				if (ready)
				{					
					holder.setFixedSize(w, h);		
					callback.onResize(w, h);					
				}													
			}
			
		};		
	}		

	public interface Callback
	{
		public void onResize(int w, int h);
	}
}
