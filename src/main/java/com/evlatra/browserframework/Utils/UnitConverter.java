package com.evlatra.browserframework.Utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns design sizes into screen sizes. Layout sizes are given as pixels of a 320 dpi design
 * screen and text sizes as points; the context given to the constructor is kept for the static
 * converters, so one instance must be built before they are used.
 */
public class UnitConverter {

    /**
     * This is static, so the context of the last instance built serves every static call.
     */
    private static Context mContext;

    public UnitConverter(Context context) {
        mContext = context;
    }

    /**
     * Design pixels to screen pixels: 88 gives 88 on a 320 dpi (density 2) screen and 132 on a
     * 480 dpi one. Without a context the value is returned as is.
     */
    public static float convertPixelToDp(float px) {
        if (mContext == null) {
            return px;
        }
        // Halving maps the 320 dpi design (density 2) to dp, and multiplying by the density gives
        // this screen's pixels.
        return px * 160 / 320 * getDensity(mContext);
    }

    /**
     * Points to the sp value given to TextView.setTextSize: 36 pt gives 16.2 sp.
     */
    public static float convertPtToSp(float pt) {
        return pt / 100 * 45;
    }

    /**
     * A group date as file lists keep it ("20240115") as section headers show it ("January 15,
     * 2024"), the form CalendarUtils.convertDate turns back. Text that is no such date is returned
     * as is.
     */
    public String parseDate(String date) {
        try {
            Date d = new SimpleDateFormat("yyyyMMdd").parse(date);
            // Month names come out in English whatever the phone's language is. A parse failure
            // leaves the text unchanged.
            return new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH).format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * 120 dpi = 0.75, 160 dpi = 1, 240 dpi = 1.5, 320 dpi = 2.
     */
    public static float getDensity(Context context) {
        // Needs a non-null context. convertPixelToDp checks for one before it calls this.
        return context.getResources().getDisplayMetrics().density;
    }
}
