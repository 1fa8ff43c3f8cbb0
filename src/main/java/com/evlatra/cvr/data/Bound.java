/*
 * Turns a Boundary into two immutable flags, last and next.
 */
package com.evlatra.cvr.data;

import com.evlatra.cvr.enumeration.Boundary;

public class Bound {

    public final boolean last;
    public final boolean next;

    public Bound(Boundary boundary) {

        // Alone gives neither flag, end-last gives only next, end-next gives only last, and any
        // other boundary gives both.
        if (boundary.isAlone()) {
            last = false;
            next = false;
        } else if (boundary.isEndLast()) {
            last = false;
            next = true;
        } else if (boundary.isEndNext()) {
            last = true;
            next = false;
        } else {
            last = true;
            next = true;
        }
    }


}
