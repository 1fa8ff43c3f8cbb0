package com.evlatra.data;

/**
 * The clock shown to the user: the phone's own time, or, after remoteWay, the camera's time
 * running on from the moment it was read.
 */
public class SystemClock {

	private boolean remote;
	private long remoteMillis;
	private long mark;

	/**
	 * Follows the camera's time, given in milliseconds as read now.
	 */
	public synchronized void remoteWay(long millis) {
		remoteMillis = millis;
		// elapsedRealtime does not move when the phone's clock is changed, so the camera time
		// keeps running steadily.
		mark = android.os.SystemClock.elapsedRealtime();
		remote = true;
	}

	public synchronized void nativeWay() {
		remote = false;
	}

	public synchronized long millis() {
		// Camera time read as 1000 ms, asked 500 ms later, gives 1500.
		return remote ? remoteMillis + android.os.SystemClock.elapsedRealtime() - mark
				: System.currentTimeMillis();
	}

	/**
	 * Stops following the camera's time; the phone's time is given from then on.
	 */
	public void cancel() {
		nativeWay();
	}
}
