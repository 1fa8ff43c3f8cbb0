/*
 * Immutable holder for used, available and total amounts, each set once by the constructor.
 */
package com.evlatra.information;

public class CapacityInfo {

    public final long used;
    public final long available;
    public final long total;

    public CapacityInfo(long used, long available, long total) {
        this.used = used;
        this.available = available;
        this.total = total;
    }
}
