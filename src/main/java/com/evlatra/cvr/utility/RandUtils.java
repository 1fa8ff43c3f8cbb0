/*
 * Produces random colors, ints and booleans from one shared Random.
 */
package com.evlatra.cvr.utility;

import android.graphics.Color;

import java.util.Random;

/**
 * Utility class for Random.
 */
public class RandUtils {

    private static Random random = new Random();

    public static int getColor() {
        int colorFilter = 200;
        // nextInt(56) + 200 keeps alpha in 200..255, so the colors stay mostly opaque.
        int alpha = random.nextInt(256 - colorFilter) + colorFilter;
        int red   = random.nextInt(256);
        int green = random.nextInt(256);
        int blue  = random.nextInt(256);
        return Color.argb(alpha, red, green, blue);
    }

    public static int getInt(int bound) {
        // Returns 0 to bound-1; a bound of 0 or less makes Random throw IllegalArgumentException.
        return random.nextInt(bound);
    }

    public static boolean getBoolean() {
        return random.nextBoolean();
    }
}
