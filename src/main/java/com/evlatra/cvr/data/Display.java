/*
 * An immutable width and height pair; the no-argument constructor sets both to Integer.MIN_VALUE,
 * and the third constructor copies another Display.
 */
package com.evlatra.cvr.data;

public class Display {

    public final int width;
    public final int height;

    public Display() {
        height = Integer.MIN_VALUE;
        width = Integer.MIN_VALUE;
    }

    public Display(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Display(Display that) {
        this.width = that.width;
        this.height = that.height;
    }
}
