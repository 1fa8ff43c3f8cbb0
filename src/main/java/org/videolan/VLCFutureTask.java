/*
 * Wraps a LibVLC computation so that got blocks until the result is ready. It returns null instead
 * of throwing when the task failed, was cancelled or the wait was interrupted.
 */
package org.videolan;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.videolan.libvlc.LibVLC;

public class VLCFutureTask extends FutureTask<LibVLC> 
{

	public VLCFutureTask(Callable<LibVLC> callable)
	{
		super(callable);
	}
	
	/*
	 * Waits if necessary for the computation to complete
	 */
	public LibVLC got()
	{
		return tryCatchGetLibVLC();
	}

	private LibVLC tryCatchGetLibVLC()
	{
		LibVLC vlc = null;
		
		try 
		{
			vlc = super.get();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return vlc;
	}
}
