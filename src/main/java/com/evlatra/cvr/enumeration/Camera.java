/*
 * Two camera positions, rear and front, each with its own equality test.
 */
package com.evlatra.cvr.enumeration;

public enum Camera {
    REAR, FRONT;

    public boolean isRear() {
        return this.equals(REAR);
    }

    public boolean isFront() {
        return this.equals(FRONT);
    }
}
