/*
 * Produces random ints, booleans, translucent colors and calendar dates from one shared unseeded
 * Random. The dates keep the given Time's year and stay within its month and hour.
 */
package com.evlatra.utility;

import android.graphics.Color;
import android.text.format.Time;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

public final class RandUtil {

    private static Random sRandom = new Random();

    /**
     * The result lies in 0..max-1, and nextInt throws when max is zero or negative.
     */
    public static int getInt(int max) {
        return sRandom.nextInt(max);
    }

    public static boolean getBoolean() {
        return sRandom.nextBoolean();
    }

    public static int getColor() {
        return randomBackgroundColor();
    }

    /**
     * False yields 0, which as an ARGB value is fully transparent.
     */
    public static int getColor(boolean hasColor) {
        return hasColor ? getColor() : 0;
    }

    public static GregorianCalendar getCalendar(Time now) {
        return randomCalendar(now);
    }

    /**
     * Alpha is 200 plus 0..55, so it runs from 200 to 255, while each color channel runs from 0 to
     * 255.
     */
    private static int randomBackgroundColor() {
        final int A = 200;
        final int RA = 56;
        return Color.argb(sRandom.nextInt(RA) + A, sRandom.nextInt(256), sRandom.nextInt(256),
                sRandom.nextInt(256));
    }

    /**
     * GregorianCalendar is lenient by default, so a random day such as 31 in a 30-day month rolls
     * into the next month.
     */
    private static GregorianCalendar randomCalendar(Time now) {
        return new GregorianCalendar(
                getDate(now, Calendar.YEAR), //Year
                getDate(now, Calendar.MONTH), //Month
                getDate(now, Calendar.DAY_OF_MONTH), //Day
                getDate(now, Calendar.HOUR_OF_DAY), //Hour
                getDate(now, Calendar.MINUTE), //Minute
                getDate(now, Calendar.SECOND)); //Second
    }

    /**
     * Picks a random field value up to "now". Random.nextInt throws when its bound is 0, so the
     * bound is one above the current value, which keeps January (month 0) and hour 0 valid.
     */
    private static int getDate(Time now, int id) {
        switch (id) {
            case Calendar.YEAR:
                return now.year;
            case Calendar.MONTH:
                return sRandom.nextInt(now.month + 1);
            case Calendar.DAY_OF_MONTH:
                return sRandom.nextInt(31) + 1;
            case Calendar.HOUR: //H:[0~11]
            case Calendar.HOUR_OF_DAY: //HH:[0~23]
                return sRandom.nextInt(now.hour + 1);
            case Calendar.MINUTE: //mm
            case Calendar.SECOND: //ss
                return sRandom.nextInt(60);
            default:
                return -1;
        }
    }
}
