/*
 * Holds the date and time format choices as indexes, either read from AppPref or given directly.
 */
package com.evlatra.cvr.data;

import android.content.Context;

import com.evlatra.cvr.application.AppPref;

public class DateTime {


    public final int date;
    public final int time;


    public DateTime(Context context) {

        date = AppPref.getDateFormat(context);
        time = AppPref.getTimeFormat(context);
    }

    public DateTime(int date, int time) {

        this.date = date;
        this.time = time;
    }

    /**
     * @return date = 0 & time = 0
     */
    public DateTime() {

        // Index 0 picks the first pattern in each DateTimeFormat table.
        this(0, 0);
    }


}
