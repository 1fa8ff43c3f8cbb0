/*
 * Sends one command with an optional text payload and reads back a single reply, keeping its
 * payload for the subclass. getTask builds a 16-byte little-endian header (command ordinal, total
 * length and two zero words), adds the payload and a zero byte, and writes it on the command
 * stream. It then collects the reply with suckStream and parses the 17-byte reply header. After a
 * FINISHED run, getByteArray, getString and getNumber expose the payload.
 */
package com.evlatra.cvr.task;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.utility.FreeUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public abstract class AltekGetTask extends AltekCommandTask {

	private static final String TAG = "AltekGetTask";

	private DataOutputStream osData;
	private DataInputStream isData;
	private ByteArrayOutputStream buffer;
	private byte[] byteArray;

	public AltekGetTask(Context context) {
		super(context);
	}

	public AltekGetTask(Context context, int enableSpin) {
		super(context, enableSpin);
	}

	protected TaskStatus getTask(CommandAltek cmd, String values) {
		TaskStatus status = getCmdTask(cmd, values);
		// Runs after every attempt, whatever status is returned.
		FreeUtil.free(buffer);
		return status;
	}

	protected TaskStatus getTask(CommandAltek cmd) {
		return getTask(cmd, null);
	}

	protected byte[] getByteArray() {
		return byteArray;
	}

	protected String getString() {
		if (byteArray == null) {
			return null;
		} else {
			return new String(byteArray, 0, byteArray.length).trim();
		}
	}

	protected int getNumber() {
		// Only a single-byte payload counts as a number; no payload or several bytes give -1, and
		// so does a single byte of 0xFF, since get() is signed.
		if (byteArray == null || byteArray.length > 1) {
			return -1;
		}
		return ByteBuffer.wrap(byteArray, 0, 1).order(ByteOrder.LITTLE_ENDIAN).get();
	}

	private TaskStatus getCmdTask(CommandAltek cmd, String values) {
		byte[] responseByteArray;
		TaskStatus status;

		AltekCommandDebug.message(cmd.name());

		final boolean NULL_CHECK = values != null;

		int iCommand = 0;
		int iPayload = 0;
		int iCount = 0;
		int iReserved = 0;

		byte[] btAryCommand, btAryPayload, btAryCount, btAryReserved, cmdArray;
		byte[] sZeroData = null;

		// getBytes uses the platform default charset.
		btAryPayload = NULL_CHECK ? values.getBytes() : null;
		iCommand = cmd.ordinal;
		// 16-byte header, then payload and a terminating zero
		iPayload = NULL_CHECK ? btAryPayload.length + 16 + 1 : 16;

		// For example, values "ab" makes 2 + 16 + 1 = 19 bytes and a length field of 19; with no
		// values the packet is the 16-byte header alone.
		final int PACK_Len = iPayload;

		btAryCommand = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(iCommand).array();

		btAryCount = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(iPayload).array();

		btAryReserved = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(iReserved).array();

		sZeroData = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(iReserved).array();

		try {
			cmdArray = NULL_CHECK ?
					ByteBuffer.allocate(PACK_Len)
							// little-endian
							.put(btAryCommand)
							.put(btAryCount)
							.put(btAryReserved)
							.put(sZeroData)
							.put(btAryPayload)
							.put((byte) 0)
							.array()
					:
					ByteBuffer.allocate(PACK_Len)
							// little-endian
							.put(btAryCommand)
							.put(btAryCount)
							.put(btAryReserved)
							.put(sZeroData)
							.array();
		} catch (BufferOverflowException e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		}

		AltekCommandDebug.txData(TAG, iCommand, PACK_Len, iCount, 0, values);

		try {
			osData = new DataOutputStream(getOutputStream());
			osData.write(cmdArray);
			osData.flush();

			isData = new DataInputStream(getInputStream());
			// Waits for at least 17 bytes, then for the length stated in the reply's header.
			buffer = suckStream(isData);

		} catch (SocketTimeoutException ste) {
		} catch (IOException ie) {
			ie.printStackTrace();
			return TaskStatus.DISABLED;
		} catch (Exception ie) {
			return TaskStatus.DISABLED;
		}

		// A SocketTimeoutException above is swallowed, so control can reach here without buffer
		// being set by this run; a failure to convert it is reported as FAILED.
		try {
			responseByteArray = buffer.toByteArray();
		} catch (Exception e) {
			AltekCommandDebug.rxNull();
			return TaskStatus.FAILED;
		}

		// 17 是允许的最小包长度
		if (responseByteArray.length < 17) {
			AltekCommandDebug.rxLack();
			return TaskStatus.FAILED;
		}

		// Reply layout: bytes 0 to 3 hold the index, 4 to 7 the length, 8 to 11 the count and 12
		// to 15 the result, all little-endian; the code is at byte 16 and any payload starts at
		// byte 17.
		int iRspIdx = ByteBuffer.wrap(responseByteArray, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
		int iRspLen = ByteBuffer.wrap(responseByteArray, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
		int iCount_ = ByteBuffer.wrap(responseByteArray, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
		int iResult = ByteBuffer.wrap(responseByteArray, 12, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
		byte code = getAnSetCode(responseByteArray[16]);

		// A code of -1 fails before byteArray is updated.
		if (-1 == code) {
			return TaskStatus.FAILED;
		}

		// byteArray is cleared when the reply has no payload, so it never holds the previous
		// request's data.
		if (responseByteArray.length > 17) {
			byteArray = Arrays.copyOfRange(responseByteArray, 17, responseByteArray.length);
		} else {
			byteArray = null;
		}

		AltekCommandDebug.rxData(TAG, iRspIdx, iRspLen, iCount_, iResult, code, byteArray);
		AltekCommandDebug.recordCmdPar(cmd, null);

		status = TaskStatus.FINISHED;
		return status;
	}
}
