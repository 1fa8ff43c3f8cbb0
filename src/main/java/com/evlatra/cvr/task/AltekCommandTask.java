/*
 * Base for UserSpinTask commands that send one request on the shared command socket and read the
 * reply from the data socket. doInBackground connects and then runs the subclass's onExecuting. If
 * the sockets cannot be obtained, it instead cancels itself and returns CANCELED, and onCanceled
 * passes CANCELED to onExecuted. Subclasses use the streams set by the connection, read replies
 * with suckStream or readStream, and keep the reply code per instance through getAnSetCode.
 */
package com.evlatra.cvr.task;

import android.content.Context;

import com.evlatra.cvr.data.Fog;
import com.evlatra.cvr.data.Watcher;
import com.evlatra.cvr.event.TcpSocketInstance;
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

public abstract class AltekCommandTask extends UserSpinTask<String, Void, TaskStatus> {

	private static final String TAG = "AltekCommandTask";

	/**
	 * Number of bytes that must be buffered before suckStream reads the length field from bytes 4
	 * to 7.
	 */
	public static final int TASK_COMMAND = 17;

	/**
	 * One counter for all instances of this class; getSequence hands out 0, 1, 2 and so on.
	 */
	private static AtomicInteger sAtom = new AtomicInteger();

	/**
	 * Last reply code stored by getAnSetCode; it stays 15 until a reply sets it, and
	 * AltekCommandDump logs that value at error level.
	 */
	private byte code = 15;

	public static int getSequence() {
		return sAtom.getAndIncrement();
	}

	public AltekCommandTask(Context context) {
		super(context);
	}

	public AltekCommandTask(Context context, int enableSpin) {
		super(context, enableSpin);
	}

	protected InputStream getInputStream() {
		return inputStream;
	}

	protected OutputStream getOutputStream() {
		return outputStream;
	}

	protected byte getAnSetCode(byte code) {
		this.code = code;
		return code;
	}

	protected byte getCode() {
		return code;
	}

	// ======== AsyncTask ========
	private TcpSocketInstance mTcpSocket;
	private InputStream inputStream;
	private OutputStream outputStream;
	private boolean isConnected;

	@Override
	public TaskStatus doInBackground(String... args) {
		Fog.v(TAG, "\tdoInBackground");

		DebugUtil.await();

		// Must run before onExecuting, which relies on the streams it sets.
		initConnection();

		if (isConnected) {
			return onExecuting(args);
		} else {
			return onCanceling(args);
		}
	}

	@Override
	public void onCanceled() {
		Fog.v(TAG, "\tonCanceled");
		// Reports CANCELED through the same callback that subclasses use for every other result.
		onExecuted(TaskStatus.CANCELED);
	}

	private TaskStatus onCanceling(String... args) {
		DebugUtil.await();

		// 以 onCanceled 取代 onExecuted
		cancel(true);

		// cancel(true) makes AsyncTask call its cancellation callback in place of onPostExecute,
		// so this return value is not delivered through onPostExecute.
		return TaskStatus.CANCELED;
	}

	// ================================

	private void initConnection() {
		try {
			mTcpSocket = new TcpSocketInstance();
			List<Socket> sockets = mTcpSocket.getSocketAltek().getSockets();
			// Index 0 is the command socket and index 1 the data socket; any failure here,
			// including a list shorter than two, leaves isConnected false.
			Socket socketCommand = sockets.get(0);
			Socket socketData = sockets.get(1);
			outputStream = socketCommand.getOutputStream();
			inputStream = socketData.getInputStream();
			isConnected = true;
		} catch (IOException e) {
			isConnected = false;
		} catch (Exception e) {
			isConnected = false;
		}
	}

	// ============================================================ //
	// ============================================================ //

	public static ByteArrayOutputStream suckStream(InputStream isData) throws IOException {
		return suckStream(isData, TASK_COMMAND);
	}

	public static ByteArrayOutputStream suckStream(InputStream isData, final int pckgGetLen) throws IOException {
		return suckStream(isData, pckgGetLen, 15000L);
	}

	public static ByteArrayOutputStream suckStream(InputStream isData, final int pckgGetLen, long millis) throws IOException {
		return suckStream(isData, pckgGetLen, millis, AltekCommandTask.class.getSimpleName());
	}

	public static ByteArrayOutputStream suckStream(InputStream isData, final int pckgGetLen, long millis, String tag) throws IOException {

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] btAryData = new byte[1024];

		int count = 0;
		// The maximum keeps the loop running until the header is in and the real length replaces
		// it.
		int iRspLen = Integer.MAX_VALUE;
		Watcher watcher = new Watcher(millis);
		boolean isGot = false;

		watcher.BEGIN();
		while (count < iRspLen) {
			while (isData.available() > 0) {
				int len = isData.read(btAryData);

				if (len > -1) {
					buffer.write(btAryData, 0, len);
					count += len;

					if (!isGot && buffer.size() >= pckgGetLen) {
						isGot = true; // 仍然要繼續抽資料
						// Little-endian total reply length from bytes 4 to 7; reading stops once
						// count reaches it, so 20 means 20 bytes, though the last read may pull in
						// more. A negative value is rejected at once.
						iRspLen = ByteBuffer.wrap(buffer.toByteArray(), 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();

						if (iRspLen < 0) {
							throw new IOException("RX length error: " + iRspLen);
						}
					}

					if (isGot) {
						watcher.BEGIN();
					}

				} else {
					break;
				}
			}

			// The wait for the header is timed as a whole; after that the timer restarts on each
			// chunk received, so a peer that stops sending ends the loop.
			if (watcher.END()) {
				throw new IOException("SO watcher expired");
			}
		}

		return buffer;
	}

	public static ByteArrayOutputStream readStream(InputStream isData) throws IOException {
		return readStream(isData, false);
	}

	public static ByteArrayOutputStream readStream(InputStream isData, boolean isReadingAll) throws IOException {
		return readStream(isData, isReadingAll, AltekCommandTask.class.getSimpleName());
	}

	public static ByteArrayOutputStream readStream(InputStream isData, boolean isReadingAll, String tag) throws IOException {

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] btAryData = new byte[1024];

		Watcher watcher;

		if (isReadingAll) {
			// read until end of stream
			while (true) {
				int len = isData.read(btAryData);
				if (len == -1) {
					break;
				}
				buffer.write(btAryData, 0, len);
			}
		} else {
			int count = 0;
			watcher = new Watcher(5000L);
			watcher.BEGIN();

			// Ends at the first batch of bytes, whatever its size; if nothing arrives within 5000
			// ms, an IOException with no message is thrown.
			while (count == 0) {
				while (isData.available() > 0) {
					int len = isData.read(btAryData);
					if (len > -1) {
						buffer.write(btAryData, 0, len);
						count += len;
					} else {
						break;
					}
				}

				if (watcher.END()) {
					throw new IOException();
				}
			}
		}

		return buffer;
	}

	@Override
	protected abstract void onExecuted(TaskStatus status);

	@Override
	protected abstract TaskStatus onExecuting(String... args);
}
