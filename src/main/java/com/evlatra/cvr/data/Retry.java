package com.evlatra.cvr.data;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Atomic attempt counter. giveUp() increments before comparing, so with maxRetry 3 the third call
 * returns true. A maxRetry of 0 or less gives up on the first call.
 */
public class Retry {

    private final int maxRetry;
    private AtomicInteger retry = new AtomicInteger();

    public Retry(int maxRetry) {
        this.maxRetry = maxRetry;
        reset();
    }

    public void reset() {
        retry.set(0);
    }

    public int value() {
        return retry.get();
    }

    public boolean giveUp() {
        return retry.incrementAndGet() >= maxRetry;
    }

}
