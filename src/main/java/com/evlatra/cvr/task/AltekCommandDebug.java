/*
 * Guards every debug log call with the DEBUG constant, which is true, and forwards it to
 * AltekCommandDump; recordCmdPar instead queues a command label in CmdCacheUtils.
 */
package com.evlatra.cvr.task;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.utility.CmdCacheUtils;

public class AltekCommandDebug {

	private static final boolean DEBUG = true;

	public static void message(String tag, String... msg) {
		if (DEBUG) {
			// A caller passing a single string has it land in tag with msg empty.
			AltekCommandDump.message(tag, msg);
		}
	}

	public static void parameter(String tag, String... cmdPar) {
		if (DEBUG) {
			AltekCommandDump.parameter(tag, cmdPar);
		}
	}

	public static void status(String tag, TaskStatus status) {
		if (DEBUG) {
			AltekCommandDump.status(tag, status);
		}
	}

	public static void txData(String tag, int cmdIdx, int cmdLen, int iCount, int sequence) {
		if (DEBUG) {
			// The short overloads pass a null payload or buffer, which AltekCommandDump prints as
			// "-".
			AltekCommandDebug.txData(tag, cmdIdx, cmdLen, iCount, sequence, null);
		}
	}

	public static void rxData(String tag, int rspIdx, int rspLen, int count, int result, byte code) {
		if (DEBUG) {
			AltekCommandDebug.rxData(tag, rspIdx, rspLen, count, result, code, null);
		}
	}

	public static void txData(String tag, int cmdIdx, int cmdLen, int iCount, int sequence, String payload) {
		if (DEBUG) {
			AltekCommandDump.txData(tag, cmdIdx, cmdLen, iCount, sequence, payload);
		}
	}

	public static void rxData(String tag, int rspIdx, int rspLen, int count, int result, byte code, byte[] buffer) {
		if (DEBUG) {
			AltekCommandDump.rxData(tag, rspIdx, rspLen, count, result, code, buffer);
		}
	}

	public static void recordCmdPar(CommandAltek cmdPar, String payload) {
		if (DEBUG) {
			// The queued entry is the command's toString, with "_" and the payload appended when a
			// payload is given; for example, NAME with payload "1" gives NAME_1.
			if (payload == null) {
				CmdCacheUtils.offerCmd(cmdPar.toString());
			} else {
				CmdCacheUtils.offerCmd(cmdPar.toString() + "_" + payload);
			}
		}
	}

	// ============================================================ //
	// =========================== ERROR ========================== //
	// ============================================================ //

	public static void rxLack() {
		if (DEBUG) {
			AltekCommandDump.rxLack();
		}
	}

	public static void rxNull() {
		if (DEBUG) {
			AltekCommandDump.rxNull();
		}
	}

}
