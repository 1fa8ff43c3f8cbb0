/*
 * Parses and checks clock timestamps written as yyyy/MM/dd HH:mm:ss, with 2001/01/01 00:00:00
 * standing for a missing value.
 */
package com.evlatra.utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SyncUtil {

    public static Date parseRTC(String str) {
        return parseRTC(str, true);
    }

    /**
     * A null string or one containing a dash is never parsed. With hasDef true, such strings and
     * strings that fail to parse give the placeholder date; otherwise they give null.
     */
    public static Date parseRTC(String str, boolean hasDef) {
        Date rtc = null;
        try {
            if (hasValidData(str)) {
                DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                rtc = format.parse(str);
            }
            return rtc != null || hasDef == false ? rtc : parseRTC("2001/01/01 00:00:00");
        } catch (ParseException e) {
            if (rtc == null && hasDef)
                rtc = parseRTC("2001/01/01 00:00:00");
            return rtc;
        } finally {
            if (rtc == null && hasDef)
                parseRTC("2001/01/01 00:00:00");
        }
    }

    public static boolean checkRTC(Date val) {
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String str = format.format(val);
        return hasValidDate(str);
    }

    public static boolean checkRTC(String str) {
        return hasValidDate(str);
    }

    /**
     * Any string containing 2001/01/01, including the formatted placeholder, counts as not valid.
     */
    public static boolean hasValidDate(String str) {
        return str != null && str.contains("2001/01/01") == false;
    }
    
    public static boolean hasValidData(String str) {
        return str != null && str.contains("-") == false;
    }
}
