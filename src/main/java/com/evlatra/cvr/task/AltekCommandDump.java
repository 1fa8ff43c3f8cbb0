/*
 * Formats command traffic into log lines through Fog. Each field of a request or reply goes on its
 * own line, marked "->" when sent and "<-" when received, and each block closes with an "x" line.
 * The private check helpers turn null or short values into printable text.
 */
package com.evlatra.cvr.task;

import com.evlatra.cvr.data.Fog;
import com.evlatra.cvr.utility.ToolUtils;

public class AltekCommandDump {

	public static void message(String tag, String... msg) {
		// A null varargs array counts as zero messages, so only the closing line is logged.
		int length = checkCount(msg);
		for (int i = 0; i < length; i++) {
			String out = "o\t" + msg[i];
			Fog.w(tag, out);
		}
		Fog.w(tag, "\nx");
	}

	public static void parameter(String tag, String... cmdPar) {
		int length = checkCount(cmdPar);
		StringBuffer msg = new StringBuffer("\tdoExecute:\n");
		for (int i = 0; i < length; i++) {
			msg.append("\t");
			msg.append(cmdPar[i]);
		}
		Fog.w(tag, msg.toString());
	}

	public static void status(String tag, TaskStatus status) {
		Fog.v(tag, "\tdoPostExecute: " + checkStatus(status));
	}

	public static void txData(String tag, int cmdIdx, int cmdLen, int iCount, int sequence, String payload) {
		String mode = ToolUtils.getBit(sequence);
		String data = checkPayload(payload);

		Fog.w(tag, "o\t\t->\t" + String.format("%d", cmdIdx));
		Fog.e(tag, "o\t\t->\t" + String.format("%d", cmdLen));
		Fog.w(tag, "o\t\t->\t" + String.format("#%d", iCount));
		Fog.i(tag, "o\t\t->\t" + mode);
		Fog.v(tag, "o\t\t->\t" + data);
		Fog.w(tag, "\nx");
	}

	public static void rxData(String tag, int rspIdx, int rspLen, int count, int result, byte code, byte[] buffer) {
		String mode = ToolUtils.getBit(result);
		String data = checkPayload(buffer);

		Fog.w(tag, "o\t\t<-\t" + String.format("%d", rspIdx));
		Fog.e(tag, "o\t\t<-\t" + String.format("%d", rspLen));
		Fog.w(tag, "o\t\t<-\t" + String.format("#%d", count));

		// 15 is the starting code value in the command tasks, so a code still equal to it is
		// logged at error level.
		if (isUnknown(code)) {
			Fog.e(tag, "o\t\t<-\t" + String.format("0x%X", code));
		} else {
			Fog.w(tag, "o\t\t<-\t" + String.format("0x%X", code));
		}

		Fog.i(tag, "o\t\t<-\t" + mode);
		Fog.v(tag, "o\t\t<-\t" + data);
		Fog.w(tag, "\nx");
	}

	// ============================================================ //
	// =========================== ERROR ========================== //
	// ============================================================ //

	public static void rxLack() {
		// The text is passed as the tag with no messages, so each call logs only the closing line
		// under that tag.
		message("RX nothing or lacking");
		message("it might be someone occupied your SO connection");
	}

	public static void rxNull() {
		message("RX buffer failed to create byte array");
	}

	private static String checkStatus(TaskStatus status) {
		String result = "null";
		if (null != status) {
			result = status.name();
		}
		return result;
	}

	private static String checkPayload(byte[] buffer) {
		if (null == buffer) {
			return "-";
		} else if (buffer.length == 1) {
			// A single byte prints as its signed decimal value, so {5} gives "5"; longer arrays
			// are decoded with the default charset and trimmed.
			return String.valueOf(buffer[0]);
		} else {
			return new String(buffer, 0, buffer.length).trim();
		}
	}

	private static String checkPayload(String payload) {
		if (null == payload) {
			return "-";
		} else {
			return payload;
		}
	}

	private static int checkCount(String... msg) {
		return null == msg ? 0 : msg.length;
	}

	private static boolean isUnknown(byte code) {
		return 15 == code;
	}

}
