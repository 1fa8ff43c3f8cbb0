/*
 * Uploads a cached file to a device as a multipart/form-data POST and returns the response body.
 * throwExecute writes the part headers, streams the file found by FileUtils.getFwFileInCache, and
 * writes the closing delimiter. It then reads the reply when the status is 200. A missing or empty
 * cache file turns off both instant-upgrade preferences and yields "". The stream and connection
 * fields are released in tryCatchExecute's finally block.
 */
package com.evlatra.cvr.task;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.TimeInterval;
import com.evlatra.cvr.firebase.StorageRef;
import com.evlatra.cvr.utility.FileUtils;
import com.evlatra.cvr.utility.IOUtils;
import com.evlatra.cvr.utility.PathUtils;
import com.evlatra.cvr.view.JustToast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public abstract class HttpUploadTask extends UserProgTask<String, Void, TaskStatus> {

	private static final int TIMEOUT = 5000;
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private static final String HYPHENS = "--";
	/**
	 * The same boundary text appears in the Content-Type header and in the body delimiters; the
	 * two must match.
	 */
	private static final String BOUNDARY = "*****";
	private static final String CRLF = "\r\n";
	private static final int BUFFER = 4096;

	private static final int DELAY = 150;

	private JustToast toast = new JustToast();
	private HttpURLConnection connection;
	private DataOutputStream dos;
	private InputStream is;
	private BufferedReader reader;
	private TimeInterval time = new TimeInterval();

	public HttpUploadTask(Context context, int progressDialogId) {
		super(context, progressDialogId);
	}

	// -----------------------------------------------------------------------------------------------------------------------

	protected void toast(int resId) {
		toast.show(getContext(), resId);
	}

	// -----------------------------------------------------------------------------------------------------------------------
	protected String execute(String url, String filePath) {
		return tryCatchExecute(url, filePath);
	}
	// -----------------------------------------------------------------------------------------------------------------------

	private String tryCatchExecute(String url, String filePath) {
		String s = "";
		try {
			s = throwExecute(url, filePath);
		} catch (IOException e) {
		} finally {
			IOUtils.release(this.dos);
			IOUtils.release(this.is);
			IOUtils.release(this.reader);
			IOUtils.release(this.connection);
		}
		return s;
	}

	private String throwExecute(String url, String filePath) throws IOException {
		this.connection = newHttpURLConnection(url);
		this.connection.connect();
		this.dos = newDataOutputStream(this.connection);
		// Writes the opening delimiter "--*****", then the disposition and type headers, and then
		// a blank line that separates the headers from the file bytes.
		this.dos.writeBytes(HYPHENS + BOUNDARY + CRLF);
		this.dos.writeBytes(contentDisposition(filePath) + CRLF);
		this.dos.writeBytes(contentType(filePath) + CRLF);
		this.dos.writeBytes(CRLF);
		this.is = newInputStreamFromCache(filePath);

		// Null when FileUtils finds no file in the cache; both the main and sub-camera
		// instant-upgrade flags are turned off.
		if(this.is == null){
			if(getContext()!= null) {
				AppPref.setInstantUpgrade(getContext(), false);
				AppPref.setSubCamInstantUpgrade(getContext(), false);
			}
			return "";
		}

		// Used as the total for progress. For a file stream this is the bytes left to read, so a
		// 4096-byte file reports 0 of 4096 and then 4096 of 4096.
		int available = this.is.available();
		if(available == 0){
			if(getContext()!= null) {
				AppPref.setInstantUpgrade(getContext(), false);
				AppPref.setSubCamInstantUpgrade(getContext(), false);
			}
			return "";
		}

		sendProceedDelayed(0,available);

		byte[] b = new byte[BUFFER];
		int count = 0;
		// Ends at end of file or on cancellation; after a cancel, the closing delimiter is still
		// written and the reply is still read.
		for (int n = this.is.read(b); hasBuffer(n) && notCancelled(); n = this.is.read(b)) {
			this.dos.write(b, 0, n);
			count += n;
			sendProceedDelayed(count,available);
		}
		this.dos.writeBytes(CRLF);
		// The closing delimiter is the boundary with hyphens on both sides, "--*****--".
		this.dos.writeBytes(HYPHENS + BOUNDARY + HYPHENS);
		// Asking for the response code sends the body and waits for the reply.
		if (isHttpOK(this.connection)) {
			this.reader = newBufferedReader(this.connection);
			StringBuilder sb = new StringBuilder();
			for (String s = this.reader.readLine(); hasLine(s); s = this.reader
					.readLine()) {
				sb.append(s);
			}
			return sb.toString();
		}
		return "";
	}

	// -----------------------------------------------------------------------------------------------------------------------
	private void sendProceedDelayed(int now, int max) {
		this.time.end = System.currentTimeMillis();

		boolean isLast = now == max;
		boolean isDelay = this.time.interval() > DELAY;
		if (isLast || isDelay) {
			this.time.start = System.currentTimeMillis();
			sendProceed(now, max);
		}
	}
	private HttpURLConnection newHttpURLConnection(String url)
			throws IOException {
		URL u = new URL(url);
		HttpURLConnection c = (HttpURLConnection) u.openConnection();
		c.setReadTimeout(TIMEOUT);
		c.setConnectTimeout(TIMEOUT);
		c.setRequestMethod("POST");
		c.setUseCaches(false);
		c.setDoInput(true);
		c.setDoOutput(true);
		c.setRequestProperty("Connection", "Keep-Alive");
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary="
				+ BOUNDARY);
		return c;
	}

	private DataOutputStream newDataOutputStream(HttpURLConnection c)
			throws IOException {
		OutputStream os = c.getOutputStream();
		DataOutputStream dos = new DataOutputStream(os);
		return dos;
	}

	private BufferedReader newBufferedReader(HttpURLConnection connection)
			throws IOException {
		InputStream is = connection.getInputStream();
		InputStreamReader isr = new InputStreamReader(is, UTF_8);
		BufferedReader reader = new BufferedReader(isr);
		return reader;
	}

	private InputStream newInputStreamFromAssetOrFile(String filePath)
			throws IOException {
		if (isAsset(filePath)) {
			return getContext().getAssets().open(filePath);
		} else {
			File f = new File(filePath);
			return new FileInputStream(f);
		}
	}

	private InputStream newInputStreamFromCache(String filePath)
			throws IOException {
		File file = FileUtils.getFwFileInCache(filePath);
		if(file == null){
			return null;
		}else {
			Log.i(StorageRef.TAG, "Success newInputStreamFromCache");
			return new FileInputStream(file);
		}
	}

	// -----------------------------------------------------------------------------------------------------------------------

	private String contentDisposition(String filePath) {
		// The part name comes from PathUtils.getTitle and the filename from PathUtils.getName.
		return "Content-Disposition: form-data; name=\"" + PathUtils.getTitle(filePath)
				+ "\"; filename=\"" + PathUtils.getName(filePath) + "\"";
	}

	private String contentType(String filePath) {
		String ext = PathUtils.getExtension(filePath).toLowerCase();
		MimeTypeMap type = MimeTypeMap.getSingleton();
		// MimeTypeMap returns null for an extension it doesn't know, which gives the header
		// "Content-Type: null".
		return "Content-Type: " + type.getMimeTypeFromExtension(ext);
	}

	// -----------------------------------------------------------------------------------------------------------------------

	private boolean isHttpOK(HttpURLConnection c) throws IOException {
		return c.getResponseCode() == HttpURLConnection.HTTP_OK;
	}

	private boolean isAsset(String filePath) {
		File f = new File(filePath);
		return !f.exists() || !f.isFile();
	}

	private boolean hasLine(String s) {
		return !isEmpty(s);
	}

	private boolean isEmpty(String s) {
		// An empty line ends reading just like end of stream, so the reply is cut at the first
		// blank line.
		return s == null || s.length() == 0;
	}

	private boolean notCancelled() {
		return !isCancelled();
	}

	private boolean hasBuffer(int n) {
		return n > 0;
	}

}
