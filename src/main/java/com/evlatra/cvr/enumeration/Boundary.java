/*
 * Four boundary states; ALONE, END_LAST and END_NEXT each get an equality test, BETWEEN has none.
 */
package com.evlatra.cvr.enumeration;

public enum Boundary {
    ALONE, END_LAST, END_NEXT, BETWEEN;

    public boolean isAlone() {
        return this.equals(ALONE);
    }

    public boolean isEndLast() {
        return this.equals(END_LAST);
    }

    public boolean isEndNext() {
        return this.equals(END_NEXT);
    }
}
