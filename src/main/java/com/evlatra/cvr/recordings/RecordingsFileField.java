/*
 * Holds regex pieces for the device's file names: an optional N or E prefix with underscore, a
 * date-time stamp, a three-digit sequence, an optional A or B camera letter and an extension, plus
 * a separate Altek shape. Each getter strips pieces off the name with replaceFirst. For a name
 * shaped like E_YYYY_MMDD_hhmmss_012B.MOV, with digits in place of the letters of the stamp, the
 * nickname is 012B.MOV, the title 012B, the sequence 012 and the camera REAR.
 */
package com.evlatra.cvr.recordings;

import androidx.annotation.NonNull;

import com.evlatra.cvr.enumeration.Camera;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RecordingsFileField {

    private static final String PREFIX = "[NE]?_?";

    private static final String SEQUENCE = "\\d{3}";

    private static final String CAMERA = "[AB]?";

    private static final String DATE_TIME = "\\d{4}_\\d{4}_\\d{6}_";

    private static final String EXTENSION = "\\.\\w{3,4}";

    private static final String ALTEK_PREFIX = "[T]?[S]?_?[NP]?";

    private static final String ALTEK_SEQUENCE = "\\d{3,4}";

    private static final String ALTEK_EXTENSION = "\\.\\w{3,4}";


    public static String getNickname(@NonNull String name) {
        final String replacement = DATE_TIME;
        // replaceFirst removes the first match anywhere in the name; if there is no stamp, nothing
        // is removed and the full name is returned.
        return name.replaceFirst(PREFIX + replacement, "");
    }

    public static String getTitle(@NonNull String name) {
        final String replacement = EXTENSION;
        return getNickname(name).replaceFirst(replacement, "");
    }

    public static String getSequence(@NonNull String name) {
        // CAMERA may be empty, so "012.MP4" also reduces to "012".
        final String replacement = CAMERA + EXTENSION;
        return getNickname(name).replaceFirst(replacement, "");
    }

    public static Camera getCamera(@NonNull String name) {
        // Any uppercase B in the whole name counts, not only the camera letter before the
        // extension.
        if (name.contains("B")) {
            return Camera.REAR;
        }
        return Camera.FRONT;
    }

    public static long getLastModified(@NonNull String name) {
        final String replacement = PREFIX;
        // PREFIX can match the empty string, so its first match is always at index 0 and only a
        // leading N or E and underscore are removed.
        return tryCatchConvertNameToDateTime(name.replaceFirst(replacement, ""));
    }

    private static long tryCatchConvertNameToDateTime(final String name) {
        try {
            return convertNameToDateTime(name);
        } catch (Exception e) {
            return 0L;
        }
    }

    private static long convertNameToDateTime(final String name) throws ParseException {
        // parse reads from the start of the string and ignores trailing text such as _012B.MOV. It
        // uses SimpleDateFormat's default lenient parsing and time zone, and a failure becomes 0
        // in the caller.
        DateFormat dateFormat = new SimpleDateFormat("yyyy_MMdd_HHmmss");
        Date date = dateFormat.parse(name);
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTime(date);
        return tempCalendar.getTimeInMillis();
    }

    public static String getLastModifiedDate(long timeInMillis) {
        return tryCatchConvertNameToDate(timeInMillis);
    }

    private static String tryCatchConvertNameToDate(final long timeInMillis) {
        try {
            return convertNameToDate(timeInMillis);
        } catch (Exception e) {
            return "";
        }
    }

    private static String convertNameToDate(final long timeInMillis) throws ParseException {
        // Formats in the default time zone, so the same millis can fall on different group dates
        // in different zones.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        return dateFormat.format(new Date(timeInMillis));
    }

    public static String getAltekNamingRule() {
        // Returns unanchored regex text; whether a whole name must match is left to the caller.
        return ALTEK_PREFIX +
                ALTEK_SEQUENCE +
                ALTEK_EXTENSION;
    }

    public static String getNamingRule() {
        return PREFIX +
                DATE_TIME +
                SEQUENCE +
                CAMERA +
                EXTENSION;
    }

}
