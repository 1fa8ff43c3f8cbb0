package com.evlatra.cvr.data;

/**
 * Index range of a list of values, as a picker takes it: min is the first index, max the last.
 */
public class MinMax {
    public final int min;
    public final int max;

    public MinMax(String[] values) {
        this.min = 0;
        // An empty array gives max -1, below min.
        this.max = values.length - 1;
    }
}
