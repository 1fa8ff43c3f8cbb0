/*
 * Gates the command logging in CmdDump behind one compile-time switch. Each method returns at once
 * when DEBUG is false, and otherwise passes its arguments through unchanged.
 */
package com.evlatra.cvr.task;

import com.evlatra.cvr.enumeration.Status;

public class CmdDebug
{
	/**
	 * A constant, so setting it false lets the compiler drop every forwarding call.
	 */
	private static final boolean DEBUG = true;
	
	public static void message(String tag, String... info)
	{
		if (!DEBUG)
		{
			return;
		}
		
		CmdDump.message(tag, info);
	}
	
	public static void parameter(String tag, String... params)
	{
		if (!DEBUG)
		{
			return;
		}
		
		CmdDump.parameter(tag, params);
	}
	
	public static void status(String tag, Status status)
	{
		if (!DEBUG)
		{
			return;
		}
		
		CmdDump.status(tag, status);
	}
	
	/**
	 * Passes a null payload, which CmdDump prints as "-".
	 */
	public static void txData(String tag, int cmd, int len, int seq, int rsv)
	{	
		txData(tag, cmd, len, seq, rsv, null);
	}
	
	/**
	 * Like the txData shortcut, but the error byte is kept and the payload is null.
	 */
	public static void rxData(String tag, int cmd, int len, int seq, int rsv, byte err)
	{
		rxData(tag, cmd, len, seq, rsv, err, null);
	}
	
	public static void txData(String tag, int cmd, int len, int seq, int rsv, String data)
	{
		if (!DEBUG)
		{
			return;
		}
		
		CmdDump.txData(tag, cmd, len, seq, rsv, data);
	}
	
	public static void rxData(String tag, int cmd, int len, int seq, int rsv, byte err, byte[] data)
	{	
		if (!DEBUG)
		{
			return;
		}
		
		CmdDump.rxData(tag, cmd, len, seq, rsv, err, data);
	}
	
	public static void rxLack()
	{
		if (!DEBUG)
		{
			return;
		}
		
		CmdDump.rxLack();
	}
	
	public static void rxNull()
	{
		if (!DEBUG)
		{
			return;
		}
		
		CmdDump.rxNull();
	}
}
