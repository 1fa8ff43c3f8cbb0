/*
 * Base for tasks that exchange a command over the application's shared sockets in the background.
 * onPreExecute sets up the progress dialog. doInBackground takes the transmit output stream and
 * the receive input stream from the first two sockets in the application's list, then runs the
 * subclass's onExecuting; if the streams cannot be obtained, it cancels with CANCELED instead. The
 * result goes to onExecuted before the dialog is torn down, on both the normal path and the cancel
 * path. The static suckStream and readStream helpers collect replies under a timeout.
 */
package com.evlatra.cvr.task;

import android.content.Context;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.data.Fog;
import com.evlatra.data.Watcher;
import com.evlatra.cvr.utility.DebugUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class CmdTask extends UserSpinTask<String, Void, com.evlatra.cvr.enumeration.Status>
{
	private static final String TAG = CmdTask.class.getSimpleName();	
	
	private OutputStream outputStream;
	private InputStream inputStream;		
	/**
	 * Set only by initConnection; it decides between onExecuting and onCanceling.
	 */
	private boolean isConnected;
	
	// 15 is the unknown error code
	private byte 	code = 15;
	
	// Sequence
	private static AtomicInteger sAtom = new AtomicInteger();
	/**
	 * One static counter serves every task. It returns 0 on the first call and one more on each
	 * later call, and wraps to Integer.MIN_VALUE after Integer.MAX_VALUE.
	 */
	public static int getSequence()
	{
		return sAtom.getAndIncrement();
	}
	
	public CmdTask(Context context)
	{		
		super(context);		
	}				
		
	protected InputStream getInputStream()
	{
		return inputStream;
	}
	
	protected OutputStream getOutputStream()
	{
		return outputStream;
	}
	
	/**
	 * Stores the answer byte as the task's code and returns it, so a caller can record and test it
	 * in one expression. Until this is called, getCode returns the unknown value 15.
	 */
	protected byte getAnSetCode(byte an)
	{
		code = an;
		return an;
	}
	
	protected byte getCode()
	{
		return code;
	}	
	
	@Override
	public void onPreExecute()
	{								
		initDialog();
	}		
	
	@Override
	public void onPostExecute(com.evlatra.cvr.enumeration.Status result)
	{					
		onExecuted(result);
		// onExecuted runs before the dialog is dismissed.
		deinitDialog();				
	}	
	
	@Override
	public com.evlatra.cvr.enumeration.Status doInBackground(String... params)
	{		
		Fog.v(TAG, "\tdoInBackground");
		
		// DEBUG hook, may wait
		DebugUtil.await();
		
		initConnection();
		// isConnected was just set by initConnection, so the branch follows the outcome of this
		// run.
		return isConnected ? onExecuting(params) : onCanceling(params);
	}	
	
	@Override	
	public void onCancelled()
	{
		Fog.v(TAG, "\tonCancelled");
		
		onExecuted(com.evlatra.cvr.enumeration.Status.CANCELED);
		deinitDialog();
	}

	// onCancelled above reports the cancel itself
	@Override
	protected void onCanceled()
	{
	}
	
	private com.evlatra.cvr.enumeration.Status onCanceling(String... params)
	{
		DebugUtil.await();
		
		// Cancels the task and returns CANCELED; onCancelled below passes the same status to
		// onExecuted.
		cancel(true);
		return com.evlatra.cvr.enumeration.Status.CANCELED;
	}
	
	protected abstract com.evlatra.cvr.enumeration.Status onExecuting(String... params);
	protected abstract void onExecuted(com.evlatra.cvr.enumeration.Status result);			
	
	private void initConnection()
	{
		try	
		{									
			// Index 0 is used for sending and index 1 for receiving. A list with fewer than two
			// sockets, or any failure to get a stream, lands in the catches and leaves isConnected
			// false.
			List<Socket> rets = AppApplication.getInstance().getSO();		
			Socket txClient = rets.get(0);
			Socket rxClient = rets.get(1);
						
			outputStream = txClient.getOutputStream();			
			inputStream = rxClient.getInputStream();			
			
			isConnected = true;
		}		
		catch(IOException ioe)
		{			
			isConnected = false;
		}
		catch(Exception e)
		{			
			isConnected = false;
		}
	}				
		
	public static ByteArrayOutputStream suckStream(InputStream is)
			throws IOException
	{
		// Defaults: the header is parsed after 17 bytes, with a 15000 ms timeout.
		return suckStream(is, 17);
	}
	
	public static ByteArrayOutputStream suckStream(InputStream is, int size)
			throws IOException
	{
		return suckStream(is, size, 15000L);
	}	
	
	public static ByteArrayOutputStream suckStream(InputStream is, int size, long time)
			throws IOException
	{
		return suckStream(is, size, time, TAG);		
	}	
	
	/**
	 * Reads from the stream until the command length carried in the header
	 * (little-endian int at offset 4) has been received.<p/>
	 * 
	 * The header is parsed once at least <i>size</i> bytes arrived; if that
	 * does not happen within <i>time</i> ms an exception is thrown.
	 *  
	 * @param is
	 * @param size
	 * @param time
	 * @param tag
	 * 
	 * @return Output stream
	 * 
	 * @throws IOException
	 */
	public static ByteArrayOutputStream suckStream(InputStream is, int size, long time, String tag)
			throws IOException
	{						
		ByteArrayOutputStream 
		baos = new ByteArrayOutputStream();
		byte[] 
		buf = new byte[1024];
		int 
		rxCount = 0, rxCmdLen, rxTotal = Integer.MAX_VALUE;
		boolean
		rxFirst = false;
		
		Watcher
		WATCHER = new Watcher(time);
		
		WATCHER.BEGIN();		
		// rxTotal starts at Integer.MAX_VALUE, so the loop cannot end before the header length has
		// been read.
		while (rxCount < rxTotal)
		{			
			// Polls available() without blocking, and drains every byte present, even past
			// rxTotal.
			while(is.available() > 0) 
			{
				int r = is.read(buf);
				if (r > -1) 
				{
					baos.write(buf, 0, r);
					rxCount += r;							
					
					// After the header, each new chunk restarts the timer, so time limits the gap
					// between chunks rather than the whole transfer. Before the header, the first
					// timer covers the arrival of size bytes.
					if (rxFirst)
					{
						WATCHER = new Watcher(time);
						WATCHER.BEGIN();
					}
					
					if (rxFirst || 
						baos.size() < size)
					{
						continue;
					}
					rxCmdLen = ByteBuffer.wrap(baos.toByteArray(),4,4)
							.order(ByteOrder.LITTLE_ENDIAN).getInt();																		
					// The length is compared with all bytes received, header included. With bytes
					// 4..7 holding 40, 0, 0, 0, the loop ends once 40 or more bytes are in; a
					// length below the bytes already held ends it at once.
					rxTotal = rxCmdLen;
					rxFirst = true;
					WATCHER = new Watcher(time);
					WATCHER.BEGIN();

					// A negative length raises an exception, where otherwise it would end the read
					// at once.
					if (rxTotal < 0)
						throw new IOException("RX length error: " + rxTotal);

				} 
				else 
				{
					break;
				}
			}
			
			if (WATCHER.END())
			{							
				throw new IOException("SO watcher expired");
			}
		}
		
		return baos;
	}
	
	public static ByteArrayOutputStream readStream(InputStream is)
			throws IOException
	{		
		return readStream(is, false);
	}	
	
	/**
	 * Reads what the input stream delivers
	 * 
	 * @param is - Input stream
	 * @param so - blocking (read until end of stream) or non-blocking
	 * 
	 * @return Output stream
	 * 
	 * @throws IOException
	 */	
	public static ByteArrayOutputStream readStream(InputStream is, boolean so)
			throws IOException
	{
		return readStream(is, so, TAG);
	}	
	
	public static ByteArrayOutputStream readStream(InputStream is, boolean so, String tag)
			throws IOException
	{
		ByteArrayOutputStream 
		baos = new ByteArrayOutputStream();
		byte[] 
		buf = new byte[1024];
		int r, total = 0;
		
		// BLOCK
		if (so)
		{
			// Ends only at end of stream, so on a socket it returns only after the peer closes its
			// side.
			while ((r = is.read(buf)) != -1)
			{
				baos.write(buf, 0, r);
				total += r;
			}
		}
		
		// NON-BLOCK
		else
		{
			final long 
			SRV_TIME = 5000L;
			
			Watcher
			WATCHER = new Watcher(SRV_TIME);
			
			WATCHER.BEGIN();		
			// Waits up to 5000 ms for the first bytes, then returns after the pass that drains
			// what is available. Bytes that arrive later stay in the stream.
			while (total == 0)
			{			
				while(is.available() > 0) 
				{
					r = is.read(buf);
					if (r > -1) 
					{
						baos.write(buf, 0, r);
						total += r;															
					} 
					else 
					{
						break;
					}
				}

				if (WATCHER.END())
					throw new IOException();
			}			
		}
			
		return baos;
	}
}
