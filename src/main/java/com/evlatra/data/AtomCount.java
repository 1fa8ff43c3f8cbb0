package com.evlatra.data;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A counter safe across threads that also tells when it leaves or reaches zero.
 */
public class AtomCount {

	private final AtomicInteger atom = new AtomicInteger();

	/**
	 * Returns the count after the change. Decreasing below zero is not stopped, so the count can
	 * go negative.
	 */
	public int increase() {
		return atom.incrementAndGet();
	}

	public int decrease() {
		return atom.decrementAndGet();
	}

	public int get() {
		return atom.get();
	}

	public boolean isEmpty() {
		return atom.get() == 0;
	}

	/**
	 * True only for the increase that takes the count from 0 to 1.
	 */
	public boolean addAndIsSingle() {
		return increase() == 1;
	}

	/**
	 * True only for the decrease that takes the count to 0.
	 */
	public boolean delAndIsEmpty() {
		// Among racing callers, only the one whose decrease reaches 0 gets true.
		return decrease() == 0;
	}
}
