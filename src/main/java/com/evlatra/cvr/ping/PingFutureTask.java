/*
 * Wraps a ping Callable so that reachable blocks until the result is ready, turning any failure,
 * interruption or cancellation into false.
 */
package com.evlatra.cvr.ping;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PingFutureTask extends FutureTask<Boolean> {

    public PingFutureTask(Callable<Boolean> callable) {
        super(callable);
    }

    public Boolean reachable() {
        return tryCatchReachable();
    }

    private Boolean tryCatchReachable() {
        try {
            return super.get();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
