/*
 * Position-within-duration pair. The no-arg form is 0 of 0, and current is capped at duration, so
 * (90, 60) stores 60.
 */
package com.evlatra.cvr.data;

public class Progress {

    public final int current;
    public final int duration;

    private final int DEFAULT = 0;

    public Progress() {
        current = DEFAULT;
        duration = DEFAULT;
    }

    public Progress(int current, int duration) {
        this.current = (current <= duration) ? current : duration;
        this.duration = duration;
    }

}
