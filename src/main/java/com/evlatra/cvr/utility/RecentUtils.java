/*
 * Formats a date and time as text. The date is replaced with a "today" or "yesterday" string when
 * the given Calendar falls on those days of the current year.
 */
package com.evlatra.cvr.utility;

import android.content.Context;

import com.evlatra.cvr.R;

import java.util.Calendar;

/**
 * Utility class for Recent.
 */
public class RecentUtils {
    public static String getInHuman(Context context, Calendar calendar, String date, String time) {
        // The current time is read once, so both parts compare against the same moment.
        Calendar newCal = Calendar.getInstance();
        return dateInHuman(context, date, calendar, newCal) + " "
                + timeInHuman(context, time, calendar, newCal);
    }

    private static String dateInHuman(Context context, String date, Calendar calendar, Calendar newCal) {
        String dis = date;
        // Across a year boundary the date is kept as is, e.g. 31 December seen on 1 January stays
        // the given date, not "yesterday".
        if (sameYear(calendar, newCal)) {
            int days = daysDifference(calendar, newCal);
            if (isToday(days)) {
                dis = getToday(context);

            } else if (isYesterday(days)) {
                dis = getYesterday(context);

            }
        }
        return dis;
    }

    private static String getToday(Context context) {
        return context.getResources().getString(R.string.title_today);
    }

    private static String getYesterday(Context context) {
        return context.getResources().getString(R.string.title_yesterday);
    }

    private static int daysDifference(Calendar cal1, Calendar cal2) {
        // Positive when cal1 is earlier in the year; a future day gives a negative value, which
        // matches neither today nor yesterday.
        return cal2.get(Calendar.DAY_OF_YEAR) - cal1.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean sameYear(Calendar cal1, Calendar cal2) {
        return cal2.get(Calendar.YEAR) == cal1.get(Calendar.YEAR);
    }

    private static boolean isToday(int days) {
        return 0 == days;
    }

    private static boolean isYesterday(int days) {
        return 1 == days;
    }

    private static String timeInHuman(Context context, String date, Calendar calendar, Calendar newCal) {
        String dis = date;
        return dis;
    }
}
