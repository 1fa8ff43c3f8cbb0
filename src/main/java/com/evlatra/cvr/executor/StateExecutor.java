/*
 * Runs two periodic background checks that post state changes through a StateHandler built from
 * the given receiver. enable creates a two-thread scheduler once and schedules the event and
 * access-point routines on it. disable stops the scheduler with shutdownNow.
 */
package com.evlatra.cvr.executor;

import com.evlatra.cvr.executor.routine.RoutineAccessPoint;
import com.evlatra.cvr.executor.routine.RoutineEvent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * StateExecutor
 */
public class StateExecutor {

    private StateHandler stateHandler;
    private ScheduledExecutorService scheduler;

    private static ScheduledExecutorService newScheduledThreadPool(int corePoolSize) {
        // A pool size of 1 selects the single-thread executor; enable passes 2, so each routine
        // can run on its own thread.
        return (1 == corePoolSize) ? Executors.newSingleThreadScheduledExecutor() : Executors.newScheduledThreadPool(corePoolSize);
    }

    public StateExecutor(StateReceiver rx) {
        stateHandler = new StateHandler(rx);
    }

    public void enable() {
        if (scheduler == null) {
            scheduler = newScheduledThreadPool(2);
            addEventRoutine();
            addAccessPointRoutine();
        }
    }

    public void disable() {
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdownNow();
            // A shut-down executor rejects new tasks, so clearing the field lets a later enable
            // build a fresh scheduler.
            scheduler = null;
        }
    }

    private void addEventRoutine() {
        // The first run is after 5 s, and each later run starts 500 ms after the previous one
        // ends.
        scheduler.scheduleWithFixedDelay(new RoutineEvent(stateHandler), 5 * 1000, 500, TimeUnit.MILLISECONDS);
    }

    private void addAccessPointRoutine() {
        // Same 5 s start, then 1000 ms between the end of one run and the start of the next.
        scheduler.scheduleWithFixedDelay(new RoutineAccessPoint(stateHandler), 5 * 1000, 1000, TimeUnit.MILLISECONDS);
    }
}
