/*
 * Writes command traffic and task progress to the log through Fog. A message prints each entry on
 * its own line and ends with an "x" line. Sent and received packets print the command, the length,
 * the sequence, the reserved bits as converted by ToolUtil and the payload, one field per line,
 * with arrows marking direction. Null inputs become "null", "-" or zero entries instead of
 * failing.
 */
package com.evlatra.cvr.task;

import com.evlatra.cvr.enumeration.Status;
import com.evlatra.cvr.data.Fog;
import com.evlatra.utility.ToolUtil;

public class CmdDump
{
	public static void message(String tag, String... info)
	{	
		int count = checkCount(info);
		
		for (int i=0; i<count; i++)
		{
			Fog.w(tag, "o\t" + info[i]);
		}
		
		Fog.w(tag, "\nx");
	}
	
	public static void parameter(String tag, String... params)
	{		
		int count = checkCount(params);
		
		// All parameters end up in one log line, each after a tab.
		StringBuffer dump = new StringBuffer("\tdoExecute:\n");				
		
		for (int i=0; i<count; i++)
		{
			dump.append("\t").append(params[i]);
		}
		
		Fog.w(tag, dump.toString());
	}	
	
	public static void status(String tag, Status status)
	{
		String 
		msg = "\tdoPostExecute: ";		
		String 
		name = checkStatus(status);
		
		Fog.v(tag, msg + name);
	}		
	
	public static void txData(String tag, int cmd, int len, int seq, int rsv, String data)
	{					
		final String 
		PT = "o\t\t->\t";
		String 
		bits = ToolUtil.getBit(rsv);		
		String
		content = checkPayload(data);
		
		Fog.w(tag, PT + String.format("%d", cmd));
		Fog.e(tag, PT + String.format("%d", len));
		Fog.w(tag, PT + String.format("#%d", seq));
		Fog.i(tag, PT + bits);		
		Fog.v(tag, PT + content);
		Fog.w(tag, "\nx");				
	}	
	
	public static void rxData(String tag, int cmd, int len, int seq, int rsv, byte err, byte[] data)
	{								
		final String 
		PT = "o\t\t<-\t";
		String 
		bits = ToolUtil.getBit(rsv);		
		String
		content = checkPayload(data);
		
		Fog.w(tag, PT + String.format("%d", cmd));
		Fog.e(tag, PT + String.format("%d", len));
		Fog.w(tag, PT + String.format("#%d", seq));
		// An error byte equal to the unknown code is logged at error level, and any other at
		// warning level. Hex formatting treats the byte as unsigned, so 15 shows as 0xF and -1 as
		// 0xFF.
		boolean unk = isUnknown(err);
		if (unk)
		{
			Fog.e(tag, PT + String.format("0x%X", err));
		}		
		else
		{
			Fog.w(tag, PT + String.format("0x%X", err));
		}
		Fog.i(tag, PT + bits);		
		Fog.v(tag, PT + content);
		Fog.w(tag, "\nx");				
	}	
	
	public static void rxLack()
	{
		message("RX nothing or lacking");
		message("it might be someone occupied your SO connection");
	}
	
	public static void rxNull()
	{
		message("RX buffer failed to create byte array");
	}	
	
	private static String checkStatus(Status status)
	{
		return (status == null) ? "null" : status.name();
	}	
	
	private static String checkPayload(String data)
	{
		return (data == null) ? "-" : data;
	}

	private static String checkPayload(byte[] data)
	{
		if(data == null)
		{
			return  "-";
		}
		// A one-byte payload prints as its signed number, so {(byte)0xFF} gives "-1". Longer
		// payloads are decoded with the platform charset and trimmed, and an empty array gives an
		// empty string.
		if(data.length == 1)
		{
			return String.valueOf(data[0]);
		}
		else
		{
			return new String(data,0,data.length).trim();
		}
	}
	
	private static int checkCount(String... data)
	{
		// A null varargs array counts as zero entries.
		return (data == null) ? 0 : data.length;
	}
	
	private static boolean isUnknown(byte err)
	{
		// 15 is the unknown error code
		return 15 == err;
	}
}
