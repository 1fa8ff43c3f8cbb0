/*
 * Immutable pair of two references. The copy constructor shares the same element objects rather
 * than copying them.
 */
package com.evlatra.cvr.data;

public class Tuple<A, B> {

    public final A m1st;
    public final B m2nd;

    public Tuple(A first, B second) {
        m1st = first;
        m2nd = second;
    }

    public Tuple(Tuple<A, B> tuple) {
        m1st = tuple.m1st;
        m2nd = tuple.m2nd;
    }

}
