/*
 * Static helpers that create a single-thread scheduled executor and guard scheduling and shutdown,
 * so a null, shut-down or terminated executor is silently skipped.
 */
package com.evlatra.cvr.data;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ExecutorFactory {

    public static ScheduledExecutorService create() {

        return Executors.newSingleThreadScheduledExecutor();
    }


    public static void shutdown(ScheduledExecutorService executor) {

        // shutdownNow interrupts a running task and drops any queued runs.
        if (exists(executor)) executor.shutdownNow();
    }


    public static void schedule(ScheduledExecutorService executor, Runnable command, long periodInMillis) {

        // Starts the first run immediately, with no initial delay.
        schedule(executor, command, 0, periodInMillis);
    }

    public static void schedule(ScheduledExecutorService executor, Runnable command
            , long initialDelayInMillis, long periodInMillis) {

        if (exists(executor)) {
            // With fixed delay, each period is counted from the end of one run to the start of the
            // next, so a slow run pushes later ones back; an exception thrown by the command stops
            // all further runs.
            executor.scheduleWithFixedDelay( command, initialDelayInMillis, periodInMillis
                    , TimeUnit.MILLISECONDS );
        }
    }


    public static boolean exists(ScheduledExecutorService executor) {

        return !isShutdownOrTerminated(executor);
    }

    private static boolean isShutdownOrTerminated(ScheduledExecutorService executor) {

        if (executor == null) return true;
        if (executor.isShutdown()) return true;
        if (executor.isTerminated()) return true;

        return false;
    }


}
