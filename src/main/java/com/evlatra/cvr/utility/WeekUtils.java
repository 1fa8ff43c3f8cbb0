/*
 * Maps a Calendar's day of week to a name from the title_week_days array; Calendar.SUNDAY, value
 * 1, reads index 0. An index outside the array returns "".
 */
package com.evlatra.cvr.utility;

import android.content.Context;

import com.evlatra.cvr.R;

import java.util.Calendar;

public class WeekUtils {
    public static String getInHuman(Context context, Calendar calendar) {
        String[] weekDays = context.getResources().getStringArray(R.array.title_week_days);
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (within(index, weekDays.length)) {
            return weekDays[index];
        }
        return "";
    }

    @SuppressWarnings("SameParameterValue")
    private static boolean within(int index, int count) {
        return -1 < index && index < count;
    }
}
