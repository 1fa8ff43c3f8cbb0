/*
 * Measures time from BEGIN to END with System.nanoTime and reports whether it went over the
 * timeout, which is given in milliseconds; BEGIN must be called first.
 */
package com.evlatra.data;

import android.util.Log;

public class Watcher {
	private static final String TAG = Watcher.class.getSimpleName();
	private static final boolean DEBUG = false;
	private final long timeOut;
	private long timeBegin;
	private long timeEnd;

	public Watcher(long timeOut) {
		this.timeOut = timeOut;
	}

	public void BEGIN() {
		timeBegin = System.nanoTime();
	}

	public boolean END() {
		timeEnd = System.nanoTime();
		return isTimeOut(timeEnd, timeBegin);
	}

	private boolean isTimeOut(long end, long begin) {
		// Integer division drops to whole milliseconds and the test is strict, so 1999999 ns
		// counts as 1 ms and does not pass a 1 ms timeout.
		long ms = (end - begin) / 1000000;
		return ms > timeOut;
	}

	private void DEBUG_TIMEOUT(long diff) {
		Log.v(TAG, "timing...: " + diff / 1000000000L + "s\t" + diff / 1000000L + "ms\t" + diff / 1000L + "us\t" + diff + "ns");
	}

}
