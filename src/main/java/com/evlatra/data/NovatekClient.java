package com.evlatra.data;

import android.util.Log;

import com.evlatra.cvr.enumeration.HomeCommand;
import com.evlatra.cvr.utility.CmdUtils;
import com.evlatra.cvr.utility.RegexUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Asks the camera at the Novatek address for its device information over HTTP (GET_DEVICE); a
 * valid answer means a camera of the other app, whose SSID is kept.
 */
public class NovatekClient {

	private static final String TAG = NovatekClient.class.getSimpleName();

	/**
	 * Milliseconds, used for the connect and for each read.
	 */
	private static final int TIMEOUT = 5000;
	private static final String NO_SSID = "";
	private static final String KEY_SSID = "SSID";

	private String ssid = NO_SSID;

	/**
	 * True when the camera answers GET_DEVICE with status 0; any failure to reach it gives false.
	 */
	public boolean getDeviceTask() {
		// Cleared first, so a failed request leaves no SSID from an earlier call.
		ssid = NO_SSID;
		// Blocking network call: on Android it must not run on the main thread, and it can take as
		// long as both timeouts together.
		String url = "http://" + app.device.AppConst.NOVATEK_IP + "/?custom=1&cmd=" + HomeCommand.GET_DEVICE.getId();
		Map<String, String> info = RegexUtils.getInfo(read(url));
		if (CmdUtils.isLaunchTask(info)) {
			// A valid answer without an SSID still returns true, with ssid left empty.
			if (info.containsKey(KEY_SSID)) ssid = info.get(KEY_SSID);
			return true;
		}
		return false;
	}

	public String ssid() {
		return ssid;
	}

	/**
	 * The body up to the first empty line, its lines joined; empty when the request fails.
	 */
	private String read(String url) {
		StringBuilder sb = new StringBuilder();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				// Reading stops at end of stream or at the first empty line; lines are joined with
				// no separator.
				for (String s = reader.readLine(); s != null && s.length() != 0; s = reader.readLine()) {
					sb.append(s);
				}
				reader.close();
			}
		} catch (Exception e) {
			Log.v(TAG, "GET_DEVICE: " + e.getMessage());
		} finally {
			// Runs on every path, including a response other than 200.
			if (connection != null) connection.disconnect();
		}
		return sb.toString();
	}
}
