/*
 * Formats numbers for display and sizes text to fit a box. It turns version names into comparable
 * integers, bytes into uppercase hex or eight-digit binary, byte counts into decimal units,
 * seconds into clock text and a count into spaces. calculateTextSize grows a TextView's paint size
 * until its text bounds pass a limit.
 */
package com.evlatra.utility;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class ToolUtil {

    /**
     * Units are powers of 1000, not 1024, so 1500 bytes shows as 1.5 KB.
     */
    public static final long KB = 1000;
    public static final long MB = KB * KB;
    public static final long GB = KB * MB;
    public static final long TB = KB * GB;

    /*It's to convert string format to digit format like following:
    1: return 10000, 0.1 return 100, 0.1.2 return 102, v0.1.2 return 102*/
    public static int getVersion(String versionName) {
        return convertDigitFormat(versionName);
    }

    public static String getHex(byte[] bytes) {
        return calculateHexadecimalFormat(bytes);
    }

    public static String getBit(int u) {
        return calculateBinaryFormat(u);
    }

    public static String getByte(long val) {
        return calculateByteFormat(val);
    }

    public static String getTime(int sec) {
        return calculateTimeFormat(sec, false);
    }

    public static String getSpace(int guard) {
        return calculateSpaces(guard);
    }

    /**
     * The GMT calendar only supplies the current instant. The formatter keeps the default time
     * zone, so the printed offset is the device's own.
     */
    public static String getTimeZone() {
        Calendar calendar =
                Calendar.getInstance(TimeZone.getTimeZone("GMT"),
                        Locale.getDefault());
        DateFormat formatter = new SimpleDateFormat("ZZZZZ");
        return formatter.format(calendar.getTime());
    }

    //Time as MM:SS or HH:MM:SS
    private static String calculateTimeFormat(int sec, boolean hasHour) {
        int mm = 0, ss = 0, hh = 0, tmp = 0;
        // 3725 seconds gives ss 5, tmp 62, mm 2 and hh 1. mm and ss are padded to two digits, and
        // hh is printed only when hasHour is set and ss is nonzero.
        ss = sec % 60;
        tmp = sec / 60;
        mm = tmp % 60;
        hh = tmp / 60;

        final int MAX_LENGTH = 8;
        StringBuffer buf = new StringBuffer(MAX_LENGTH);
        DecimalFormat format = new DecimalFormat("00");
        if (hasHour && ss > 0) {
            buf.append(hh).append(':');
        }
        buf.append(format.format(mm)).append(':').append(format.format(ss));
        return buf.toString();
    }

    /**
     * Divisors run from TB downward, so the first one not above val picks the unit. Zero or
     * negative input matches none and gives "0B".
     */
    private static String calculateByteFormat(long val) {
        long[] divs = new long[]{TB, GB, MB, KB, 1};
        String[] unit = new String[]{"TB", "GB", "MB", "KB", "B"};
        String format = null;

        for (int i = 0; i < divs.length; ++i) {
            final long DIV = divs[i];
            if (val >= DIV) {
                format = calculateByteFormat(val, DIV, unit[i]);
                break;
            }
        }
        return format == null ? "0B" : format;
    }

    /**
     * Values below 1000 use div 1 and print as whole numbers. Larger values keep at most one
     * decimal place and use grouping commas, as in 1,500 TB.
     */
    private static String calculateByteFormat(long val, long div, String unit) {
        double result = div > 1 ? (double) val / div : val;
        DecimalFormat format = new DecimalFormat("#,##0.#");
        StringBuffer buf = new StringBuffer(format.format(result)).append(" ").append(unit);
        return buf.toString();
    }

    /**
     * Masking with 0xff maps a negative byte into 0..255, so -1 becomes FF. Each byte yields two
     * characters, high nibble first.
     */
    private static String calculateHexadecimalFormat(byte[] bytes) {
        final int OR_BITS = 0xff;
        final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
                'E', 'F'};
        final char[] HASH = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; ++i) {
            int carry = bytes[i] & OR_BITS;
            HASH[i * 2] = DIGITS[carry >>> 4];
            HASH[i * 2 + 1] = DIGITS[carry & 0x0f];
        }

        return new String(HASH);
    }

    /**
     * Only the low eight bits are kept, then left-padded with zeros, so 5 becomes 00000101.
     */
    private static String calculateBinaryFormat(int val) {
        final String BIT = Integer.toBinaryString(val & 0xff);
        return String.format("%8s", BIT).replace(' ', '0');
    }

    private static int convertDigitFormat(String format) {
        int version = 0;
        if (format != null) {
            if (format.substring(0, 1).equalsIgnoreCase("v"))
                format = format.substring(1);

            int dgt1st = -1;
            int dgt2nd = -1;
            int dgt3rd = -1;
            int fstIndex = -1;
            int lstIndex = -1;
            try {
                fstIndex = format.indexOf(".");
                lstIndex = format.lastIndexOf(".");
                if (-1 == fstIndex || -1 == lstIndex) {
                    dgt1st = Integer.valueOf(format);
                    dgt2nd = 0;
                    dgt3rd = 0;
                } else {
                    if (fstIndex != lstIndex) {
                        dgt1st = Integer.valueOf(format.substring(0, fstIndex));
                        dgt2nd = Integer.valueOf(format.substring(fstIndex + 1, lstIndex));
                        dgt3rd = Integer.valueOf(format.substring(lstIndex + 1));
                    } else {
                        dgt1st = Integer.valueOf(format.substring(0, fstIndex));
                        dgt2nd = Integer.valueOf(format.substring(fstIndex + 1));
                        dgt3rd = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                dgt1st = 0;
                dgt2nd = 0;
                dgt3rd = -1;
            } finally {
                version = (dgt1st * 10000) + (dgt2nd * 100) + dgt3rd;
            }
        }
        return version;
    }

    private static String calculateSpaces(int guard) {
        StringBuffer buffer = new StringBuffer(guard);
        for (int i = 0; i < guard; ++i) {
            buffer.append(" ");
        }
        return buffer.toString();
    }

    /**
     * The text is measured in bold, because the TextView gets a bold default typeface before
     * measuring.
     */
    public static float calculateTextSize(Context ctx, String text, int maxWidth, int maxHeight) {
        TextView txv = new TextView(ctx);
        txv.setTypeface(null, Typeface.BOLD);
        txv.setText(text);
        return calculateTextSize(txv, maxWidth, maxHeight);
    }

    /**
     * Size starts at 2 and rises by 1, and the paint gets it scaled by display density. The loop
     * stops on the first size whose bounds exceed a non-negative limit and returns that unscaled
     * size. A negative limit leaves that dimension unchecked.
     */
    public static float calculateTextSize(TextView txv, int maxWidth, int maxHeight) {
        int size = 1;
        float densityDpi = txv.getContext().getResources().getDisplayMetrics().density;

        String txt = txv.getText().toString();
        Paint paint = txv.getPaint();
        Rect bounds = new Rect();

        while (true) {
            paint.setTextSize((size += 1) * densityDpi);
            paint.getTextBounds(txt, 0, txt.length(), bounds);

            boolean theWidthIsTooLarge = (maxWidth < 0) ? false : bounds.width() > maxWidth;
            boolean theHeightIsTooLarge = (maxHeight < 0) ? false : bounds.height() > maxHeight;
            if (theWidthIsTooLarge || theHeightIsTooLarge) {
                break;
            }
        }

        return size;
    }
}
