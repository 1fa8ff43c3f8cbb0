/*
 * Logs the state of three sockets (transmit, receive and event) under the given tag. For each
 * socket it writes the hash code and whether the socket is closed. It then writes whether output
 * is shut down for transmit, or whether input is shut down for receive and event. A null socket
 * logs at error level, a true flag at warning level and a false flag at info level, so problem
 * states stand out.
 */
package com.evlatra.cvr.socket;

import com.evlatra.cvr.data.Fog;

import java.net.Socket;

public class SODump
{
	public static void status(String tag, Socket txSO, Socket rxSO, Socket eSO)
	{		
		// Reused for each check in turn.
		boolean status;
		
		if (txSO == null)
		{
			Fog.e(tag, "TX: null");
		}
		else
		{
			Fog.i(tag, "TX: " + txSO.hashCode());
			status = txSO.isClosed();
			if (status)
			{
				Fog.w(tag, wrapTab("closed:") + status);						
			}
			else
			{
				Fog.i(tag, wrapTab("closed:") + status);
			}
			
			status = txSO.isOutputShutdown();
			if (status)
			{
				Fog.w(tag, wrapTab("WR out:") + status);						
			}
			else
			{
				Fog.i(tag, wrapTab("WR out:") + status);
			}
		}
		
		if (rxSO == null)
		{
			Fog.e(tag, "RX: null");
		}
		else
		{
			Fog.i(tag, "RX: " + rxSO.hashCode());
			status = rxSO.isClosed();
			if (status)
			{
				Fog.w(tag, wrapTab("closed:") + status);						
			}
			else
			{
				Fog.i(tag, wrapTab("closed:") + status);
			}
			
			status = rxSO.isInputShutdown();
			if (status)
			{
				Fog.w(tag, wrapTab("RD in:") + status);						
			}
			else
			{
				Fog.i(tag, wrapTab("RD in:") + status);
			}
		}
		
		if (eSO == null)
		{
			Fog.e(tag, "EV: null");
		}
		else
		{
			Fog.i(tag, "EV: " + eSO.hashCode());
			status = eSO.isClosed();
			if (status)
			{
				Fog.w(tag, wrapTab("closed:") + status);						
			}
			else
			{
				Fog.i(tag, wrapTab("closed:") + status);
			}
			
			status = eSO.isInputShutdown();
			if (status)
			{
				Fog.w(tag, wrapTab("RD in:") + status);						
			}
			else
			{
				Fog.i(tag, wrapTab("RD in:") + status);
			}
		}
	}	
	
	/**
	 * Surrounds the label with tabs, so "closed:" prints as a tab, "closed:", a tab and then true
	 * or false.
	 */
	private static String wrapTab(String s)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("\t").append(s).append("\t");
		return sb.toString();
	}
}
