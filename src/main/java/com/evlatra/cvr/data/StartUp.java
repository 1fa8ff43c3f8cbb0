package com.evlatra.cvr.data;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One-shot flag: ready() returns false on the first call and true after that, until lock() clears
 * it. Both methods return the previous value.
 */
public class StartUp {

    private AtomicBoolean once = new AtomicBoolean();

    public boolean ready() {
        return once.getAndSet(true);
    }

    public boolean lock() {
        return once.getAndSet(false);
    }

}
