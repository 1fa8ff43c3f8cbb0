/*
 * Maps the date and time indexes of a DateTime to pattern strings from fixed tables: date takes
 * the day-order pattern, time the hour-minute pattern, and when joins the date pattern with the
 * hour-minute-second pattern.
 */
package com.evlatra.cvr.data;

import android.content.Context;

public class DateTimeFormat {

    private static final String[] YMD = {
            "yyyy/MM/dd",   // 0
            "MM/dd/yyyy",   // 1
            "dd/MM/yyyy",   // 2
    };

    private static final String[] HMS = {
            "HH:mm:ss",     // 0
            "hh:mm:ss a",   // 1
    };

    private static final String[] HM = {
            "HH:mm",        // 0
            "hh:mm a",      // 1
    };


    public final String date;
    public final String time;
    public final String when;


    public DateTimeFormat(Context context) {

        this(new DateTime(context));
    }

    public DateTimeFormat(DateTime dateTime) {

        // Example: date 1 and time 1 give date "MM/dd/yyyy", time "hh:mm a" and when "MM/dd/yyyy
        // hh:mm:ss a".
        date = getYearMonthDay(dateTime.date);
        time = getHourMinute(dateTime.time);
        when = getYearMonthDayHourMinuteSecond(dateTime.date, dateTime.time);
    }

    /**
     * Copies the three already built patterns without looking any index up again.
     */
    public DateTimeFormat(DateTimeFormat pattern) {

        date = pattern.date;
        time = pattern.time;
        when = pattern.when;
    }


    private String getYearMonthDayHourMinuteSecond(int date, int time) {

        return getYearMonthDay(date) + " " + getHourMinuteSecond(time);
    }

    private String getYearMonthDay(int date) {

        // An index outside the table, such as -1 or 3, falls back to the first pattern instead of
        // throwing.
        return within(YMD, date) ? YMD[date] : YMD[0];
    }

    private String getHourMinuteSecond(int time) {

        return within(HMS, time) ? HMS[time] : HMS[0];
    }

    private String getHourMinute(int time) {

        return within(HM, time) ? HM[time] : HM[0];
    }

    private boolean within(String[] groups, int index) {

        return -1 < index && index < groups.length;
    }


}
