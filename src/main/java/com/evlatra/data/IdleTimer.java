package com.evlatra.data;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts idle seconds while enabled: onPoolCallback comes every second (it may reset the count),
 * and onIdleCallback once the count reaches the given seconds, after which the timer stops until
 * enabled again. Both come on the timer's thread.
 */
public abstract class IdleTimer {

	private final int seconds;
	private final AtomicInteger count = new AtomicInteger();
	private ScheduledExecutorService scheduler;

	public IdleTimer(int seconds) {
		this.seconds = seconds;
	}

	/**
	 * Starting an enabled timer again does nothing.
	 */
	public synchronized void enable() {
		if (scheduler == null) {
			scheduler = Executors.newSingleThreadScheduledExecutor();
			// The first tick comes after one second, then one every second, all on the scheduler's
			// single thread.
			scheduler.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					onPool();
				}
			}, 1, 1, TimeUnit.SECONDS);
		}
	}

	public synchronized void disable() {
		if (scheduler != null) {
			// shutdown does not wait, so disable may be called from within a tick.
			scheduler.shutdown();
			scheduler = null;
		}
	}

	public void reset() {
		count.set(0);
	}

	private void onPool() {
		onPoolCallback();
		// With seconds 30 and no reset, idle fires on the 30th tick; seconds 0 or less fires on
		// the first tick.
		if (count.incrementAndGet() >= seconds) {
			disable();
			// Reset before the callback, so the next enable counts from zero.
			reset();
			onIdleCallback();
		}
	}

	public abstract void onPoolCallback();

	public abstract void onIdleCallback();
}
