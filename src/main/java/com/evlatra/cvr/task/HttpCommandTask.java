/*
 * Sends one command to a device as an HTTP GET request and returns the response body as a single
 * string. The setStrTask, setParTask, setTask and getTask methods build the command URL, then pass
 * through execute to tryCatchExecute and then to throwExecute. The connection and reader are held
 * in fields so that the finally block can release them. Only one request per instance should
 * therefore be in flight at a time. On HTTP 200 the lines are joined and the command is recorded
 * in CmdCacheUtils. Any other outcome yields an empty string.
 */
package com.evlatra.cvr.task;

import android.content.Context;

import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdCacheUtils;
import com.evlatra.cvr.utility.IOUtils;
import com.evlatra.cvr.view.JustToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public abstract class HttpCommandTask extends UserSpinTask<String, Void, TaskStatus> {

	/**
	 * Applies to both connecting and reading, so an unreachable or silent device gives up after
	 * about 5 s at each stage.
	 */
	private static final int TIMEOUT = 5000;
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private JustToast toast = new JustToast();
	private HttpURLConnection connection;
	private BufferedReader reader;

	public HttpCommandTask(Context context) {
		super(context);
	}

	public HttpCommandTask(Context context, int viewId) {
		super(context, viewId);
	}

	public HttpCommandTask(Context context, boolean isLock) {
		super(context, isLock);
	}

	// -----------------------------------------------------------------------------------------------------------------------

	protected void toast(int resId) {
		toast.show(getContext(), resId);
	}

	// -----------------------------------------------------------------------------------------------------------------------

	protected String execute(String url, Command cmd, String sCmdPar) {
		return tryCatchExecute(url, cmd, sCmdPar);
	}

	// -----------------------------------------------------------------------------------------------------------------------

	protected String setStrTask(Command cmd, String sAddr, String sCmdStr) {
		String sUrl = "http://" + sAddr + "/?custom=1" + "&cmd=" + cmd.getId() + "&str="
				+ sCmdStr;
		return execute(sUrl, cmd, sCmdStr);
	}

	protected String setParTask(Command cmd, String sAddr, String sCmdPar) {
		String sUrl = "http://" + sAddr + "/?custom=1" + "&cmd=" + cmd.getId() + "&par="
				+ sCmdPar;
		return execute(sUrl, cmd, sCmdPar);
	}

	protected String setTask(Command cmd, String sAddr) {
		String sUrl = "http://" + sAddr + "/?custom=1" + "&cmd=" + cmd.getId();
		return execute(sUrl, cmd, null);
	}

	/**
	 * Builds the same URL as setTask. The null parameter makes recordCmdPar store the command
	 * under its name alone.
	 */
	protected String getTask(Command cmd, String sAddr) {
		String sUrl = "http://" + sAddr + "/?custom=1" + "&cmd=" + cmd.getId();
		return execute(sUrl, cmd, null);
	}

	// -----------------------------------------------------------------------------------------------------------------------

	private String tryCatchExecute(String url, Command cmd, String sCmdPar) {
		// Starts empty so that a thrown exception returns "". To a caller, a failure looks the
		// same as an empty reply.
		String s = "";
		try {
			s = throwExecute(url, cmd, sCmdPar);
		} catch (Exception e) {
			// only a few commands report their failures as non-fatal exceptions
			if (cmd == AppUtils.getBrowseWifiCommand("GET_FILE_LIST")
					|| cmd == AppUtils.getHomeWifiCommand("GET_DEVICE")
					|| cmd == AppUtils.getHomeWifiCommand("GET_CONNECTED_IP")) {
				// Exceptions from every other command are dropped without being logged.
				CrashlyticsApi.cLogNonFatalException(e);
			}
		} finally {
			// Runs on success and failure alike, so the reader and connection are released in both
			// cases.
			IOUtils.release(reader);
			IOUtils.release(connection);
		}
		return s;
	}

	private String throwExecute(String url, Command cmd, String sCmdPar) throws IOException {
		this.connection = newHttpURLConnection(url);
		this.connection.connect();
		if (isHttpOK(this.connection)) {
			this.reader = newBufferedReader(this.connection);
			StringBuilder sb = new StringBuilder();
			// Reading stops at end of stream or at the first empty line, and line breaks are not
			// kept. For example, "a\nb\n\nc" yields "ab".
			for (String s = this.reader.readLine(); hasLine(s); s = this.reader
					.readLine()) {
				sb.append(s);
			}
			// pair cmd & par into CmdCacheUtils
			recordCmdPar(cmd, sCmdPar);
			return sb.toString();
		}
		return "";
	}

	// -----------------------------------------------------------------------------------------------------------------------

	private HttpURLConnection newHttpURLConnection(String url) throws IOException {
		URL u = new URL(url);
		HttpURLConnection c = (HttpURLConnection) u.openConnection();
		c.setReadTimeout(TIMEOUT);
		c.setConnectTimeout(TIMEOUT);
		return c;
	}

	private BufferedReader newBufferedReader(HttpURLConnection connection)
			throws IOException {
		InputStream is = connection.getInputStream();
		InputStreamReader isr = new InputStreamReader(is, UTF_8);
		BufferedReader reader = new BufferedReader(isr);
		return reader;
	}

	// -----------------------------------------------------------------------------------------------------------------------

	private boolean isHttpOK(HttpURLConnection c) throws IOException {
		return c.getResponseCode() == HttpURLConnection.HTTP_OK;
	}

	private boolean hasLine(String s) {
		return !isEmpty(s);
	}

	private boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	// -----------------------------------------------------------------------------------------------------------------------

	private void recordCmdPar(Command cmd, String sCmdPar) {
		// With no parameter the key is the command name alone. Otherwise it is name, "_",
		// parameter, for example "CMD" with "1" becomes "CMD_1".
		if (sCmdPar == null) {
			CmdCacheUtils.offerCmd(cmd.toString());
		} else {
			CmdCacheUtils.offerCmd(cmd.toString() + "_" + sCmdPar);
		}
	}

}
