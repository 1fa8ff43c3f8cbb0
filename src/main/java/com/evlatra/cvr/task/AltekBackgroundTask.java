/*
 * Runs a command exchange on a background thread with no UI. doInBackground obtains the shared
 * command and data sockets and passes the arguments to the subclass's onExecuting; the resulting
 * status reaches onExecuted on the main thread. The static suckStream and readStream helpers poll
 * the data stream for a reply: suckStream reads to the length its header states, and readStream
 * stops at the first bytes to arrive.
 */
package com.evlatra.cvr.task;

import android.os.AsyncTask;

import com.evlatra.cvr.data.Watcher;
import com.evlatra.cvr.event.TcpSocketInstance;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background variant of the command task that skips the spinner; a failed connection yields
 * CANCELED and onExecuted receives the status from doInBackground.
 */
public abstract class AltekBackgroundTask extends AsyncTask<String, String, TaskStatus> {

	/**
	 * Shared by all instances of this class; getSequence returns 0, 1, 2 and so on, and this
	 * counter is separate from the one in AltekCommandTask.
	 */
	private static AtomicInteger sAtom = new AtomicInteger();

	/**
	 * Holds the last reply code set through getAnSetCode; 15 is the starting value.
	 */
	private byte code = 15;

	public static int getSequence() {
		return sAtom.getAndIncrement();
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

	/**
	 * Default header size for suckStream: 17 bytes must be buffered before the length field is
	 * read.
	 */
	public static final int TASK_COMMAND = 17;

	@Override
	public TaskStatus doInBackground(String... args) {
		initConnection();
		if (isConnected) {
			return onExecuting(args);
		} else {
			return TaskStatus.CANCELED;
		}
	}

	@Override
	protected void onPostExecute(TaskStatus status) {
		super.onPostExecute(status);
		// The status from doInBackground is passed on, so a canceled run is reported as such.
		onExecuted(status);
	}

	// ================================

	private void initConnection() {
		try {
			mTcpSocket = new TcpSocketInstance();
			// Index 0 is the command socket, whose output carries requests, and index 1 is the
			// data socket, whose input carries replies; a list with fewer than two sockets throws,
			// and the catch below treats that as not connected.
			List<Socket> sockets = mTcpSocket.getSocketAltek().getSockets();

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
		// Starts at the maximum so the loop cannot end before the header has arrived and the real
		// length replaces it.
		int iRspLen = Integer.MAX_VALUE;
		Watcher watcher = new Watcher(millis);
		boolean isGot = false;

		watcher.BEGIN();
		while (count < iRspLen) {
			// Polls available() rather than blocking in read, so the timer is checked between
			// polls even when nothing arrives.
			while (isData.available() > 0) {
				int len = isData.read(btAryData);

				if (len > -1) {
					buffer.write(btAryData, 0, len);
					count += len;

					if (!isGot && buffer.size() >= pckgGetLen) {
						isGot = true; // 仍然要繼續抽資料
						// Bytes 4 to 7, little-endian, give the total reply length, and the loop
						// stops once count reaches it. A value of 20 ends the loop after 20 bytes,
						// though one read may leave more than that in the buffer.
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
				// read blocks here with no timer, so this branch returns only when the peer closes
				// the stream or an exception is thrown.
				if (len == -1) {
					break;
				}
				buffer.write(btAryData, 0, len);
			}
		} else {
			int count = 0;
			watcher = new Watcher(5000L);
			watcher.BEGIN();

			// Returns as soon as any bytes have arrived and been drained, whatever the message
			// length; if nothing arrives within 5000 ms, an IOException with no message is thrown.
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

	protected abstract void onExecuted(TaskStatus status);

	protected abstract TaskStatus onExecuting(String... args);

}
