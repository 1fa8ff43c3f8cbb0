/*
 * Builds, configures and initializes the shared LibVLC instance when called, so the work can run
 * off the calling thread through a FutureTask or executor. A LibVlcException is printed and
 * becomes a null result.
 */
package org.videolan;

import android.content.Context;

import java.util.concurrent.Callable;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.LibVlcUtil;

public class VLCCallable implements Callable<LibVLC>
{
	private Context context;
	
	public VLCCallable(Context context)
	{
		this.context = context;
	}

	@Override
	public LibVLC call() throws Exception
	{
		return tryCatchNewLibVLC();
	}

	private LibVLC tryCatchNewLibVLC()
	{
		LibVLC vlc = null;
		
		try
		{
			vlc = newLibVLC();
		}
		catch (LibVlcException e)
		{
			e.printStackTrace();
		}
		
		return vlc;
	}	

	private LibVLC newLibVLC() throws LibVlcException
	{
		LibVLC libVLC = LibVLC.getInstance();
		
		libVLC.setHardwareAcceleration(2);
		libVLC.setVout(getVoutByAndroidWindowOrSurface());
		libVLC.init(context);
		
		return libVLC;
	}
	
	private int getVoutByAndroidWindowOrSurface()
	{
		// The output value depends only on whether the device is Gingerbread or later and goes
		// unchanged to setVout.
		return LibVlcUtil.isGingerbreadOrLater() == true ? 2 : 0;
	}
}
