package com.evlatra.data;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * once() is true for its first call only, from any thread.
 */
public class AtomOnce {

	private final AtomicBoolean done = new AtomicBoolean(false);

	public boolean once() {
		// Compare-and-set lets exactly one racing caller see true; the flag is never reset.
		return done.compareAndSet(false, true);
	}
}
