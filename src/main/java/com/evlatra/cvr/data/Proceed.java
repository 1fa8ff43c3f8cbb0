/*
 * Count-of-total pair whose count is capped at total, so (7, 5) stores count 5.
 */
package com.evlatra.cvr.data;

public class Proceed {

    public final int count;
    public final int total;

    public Proceed(int count, int total) {
        this.count = (count <= total) ? count : total;
        this.total = total;
    }

}
