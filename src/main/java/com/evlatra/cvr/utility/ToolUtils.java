/*
 * Small stateless helpers: thread sleep, toasts through JustToast, colour dimming, null and bitmap
 * checks, binary and hex formatting, and IPv4 text built from an int and compared by its first
 * three octets. It also has byte sizes in 1000-based units, fitting one Point inside another while
 * keeping aspect ratio, and collecting visible RecyclerView children. The methods share nothing
 * but constants.
 */
package com.evlatra.cvr.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.view.JustToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ToolUtils {
    private static final String TAG = "ToolUtils";

    /**
     * Units step by 1000, not 1024, so 1,500,000 bytes prints as "1.5 MB".
     */
    public static final long KB = 1000;
    public static final long MB = KB * 1000;
    public static final long GB = MB * 1000;
    public static final long TB = GB * 1000;

    /**
     * Causes the current thread to sleep.
     * @param interval the number of millisecond
     */
    public static void sleep(long interval) {
        // Zero or a negative interval returns at once; an interrupt ends the sleep early and is
        // only printed.
        if (interval > 0) {
            try {
                TimeUnit.MILLISECONDS.sleep(interval);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void toastStrId(Context context, int strId) {
        JustToast toast = new JustToast();
        toast.show(context, strId);
    }

    public static void toastStr(Context context, String str) {
        JustToast toast = new JustToast();
        toast.show(context, str);
    }

    /**
     * Only alpha changes, by integer division by 3; fully opaque 255 becomes 85 while red, green
     * and blue stay the same.
     */
    public static int dimColor(int color) {
        int alphaFraction = 3; // change to 2 for lighter
        return dimColor(color, alphaFraction);
    }

    private static int dimColor(int color, int alphaFraction) {
        return Color.argb(
                Color.alpha(color) / alphaFraction,
                Color.red(color),
                Color.green(color),
                Color.blue(color)
        );
    }

    public static boolean hasBitmap(Bitmap bitmap) {
        return !isNull(bitmap) && !bitmap.isRecycled();
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static String getBit(int n) {
        return calculateBinaryFormat(n);
    }

    public static String getBinary(int b) {
        // Keeps the low 8 bits and left-pads to eight digits with zeros: 5 gives "00000101" and -1
        // gives "11111111". calculateBinaryFormat, behind getBit, does the same.
        String binary = String.format("%8s", Integer.toBinaryString(b & 0xFF)).replace(' ', '0');
        return binary;
    }

    public static boolean isDriveProWifi() {
        int ipAddressInt = WifiUtils.getWifiInfoIpAddress();
        // -1 from WifiUtils means no usable address. Otherwise the first three octets are compared
        // with those of two fixed addresses, and the last octet is ignored.
        if (ipAddressInt == -1) {
            return false;
        }

        if (isSameIp(getIpAddress(ipAddressInt), "192.168.0.1") ||
                isSameIp(getIpAddress(ipAddressInt), "192.168.1.1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Two uppercase hex digits per byte, high nibble first; bytes {0x0A, 0xFF} give "0AFF", and an
     * empty array gives "".
     */
    public static String getHexadecimal(byte[] byts){
        final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8','9','A','B','C','D','E','F'};
        char[] hexChars = new char[byts.length * 2];
        for (int index=0; index<byts.length; index++) {
            int value = byts[index] & 0xFF;
            hexChars[index * 2] = hexArray[value >>> 4];
            hexChars[index * 2 + 1] = hexArray[value & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Both strings need at least three dot-separated parts or the indexing throws.
     */
    private static boolean isSameIp(String ip0, String ip1) {
        String[] ip0Split = ip0.split("\\.");
        String[] ip1Split = ip1.split("\\.");

        if (ip0Split[0].equals(ip1Split[0]) && ip0Split[1].equals(ip1Split[1]) && ip0Split[2].equals(ip1Split[2])) {
            return true;
        } else {
            return false;
        }
    }

    public static String getIpAddress(int bit) {
        return String.format("%d.%d.%d.%d",
                (bit & 0xff),
                (bit >> 8 & 0xff),
                (bit >> 16 & 0xff),
                (bit >> 24 & 0xff));
    }

    private static String calculateBinaryFormat(int decimalNumber) {
        String binary = String.format("%8s", Integer.toBinaryString(decimalNumber & 0xFF)).replace(' ', '0');
        return binary;
    }

    public static String getByte(long decimalNumber) {
        return calculateByteFormat(decimalNumber);
    }

    /**
     * Takes the largest unit not above the value: 2,500 gives "2.5 KB" and 999 gives "999 B". Zero
     * or a negative value matches no unit and gives "0B", without a space.
     */
    private static String calculateByteFormat(long decimalNumber) {
        long[] units = new long[] {TB, GB, MB, KB, 1};
        String[] unitLabels = new String[] {"TB", "GB", "MB", "KB", "B"};
        String result = null;
        for (int i = 0; i < units.length; i++) {
            long unit = units[i];
            if (decimalNumber >= unit) {
                result = calculateByteFormat(decimalNumber, unit, unitLabels[i]);
                break;
            }
        }
        return (result != null) ? result : "0B";
    }

    private static String calculateByteFormat(long decimalNumber, long unit, String unitLabel) {
        DecimalFormat decimalFormat;
        StringBuffer finalValue = new StringBuffer();
        // "#,##0.#" keeps at most one decimal and groups thousands, so a value of 1,234 TB prints
        // as "1,234 TB".
        double adjustedUnit = ((unit > 1) ? (double)decimalNumber / unit : decimalNumber);
        decimalFormat = new DecimalFormat("#,##0.#");
        finalValue.append(decimalFormat.format(adjustedUnit)).append(" ").append(unitLabel);
        return finalValue.toString();
    }

    /**
     * Returns null on any failure, so callers have to check the result.
     */
    public static String[] getStringArray(Context context, int resId) {
        try {
            return context.getResources().getStringArray(resId);
        } catch (Exception ex) {
            Log.e(TAG, "getStringArray ex: " + ex);
            return null;
        }
    }

    /**
     * Fits source inside target while keeping its aspect ratio. The result starts as a copy of
     * target, so an axis that is not scaled keeps the target value. Example: target 100x100 and
     * source 200x50 scale by 0.5, giving 100x25. A source smaller than target on both axes reaches
     * the last branch and is scaled up: 50x25 becomes 100x50.
     */
    public static Point getDimension(Point target, Point source) {
        Point point = new Point(target);
        if (source.x > target.x && source.y <= target.y) {
            float percent = (float)target.x / source.x;
            point.y = (int) (percent * source.y);
        } else if (source.y > target.y && source.x <= target.x) {
            float percent = (float)target.y / source.y;
            point.x = (int) (percent * source.x);
        } else if (source.y > target.y && source.x > target.x) {
            float xPercent = (float)target.x / source.x;
            float yPercent = (float)target.y / source.y;
            float percent = xPercent > yPercent ? yPercent : xPercent;
            point.x = (int) (percent * source.x);
            point.y = (int) (percent * source.y);
        } else {
            float xPercent = (float)target.x / source.x;
            float yPercent = (float)target.y / source.y;
            float percent = xPercent > yPercent ? yPercent : xPercent;
            point.x = (int) (percent * source.x);
            point.y = (int) (percent * source.y);
        }
        return point;
    }

    public static List<View> traverseVisibleChildren(RecyclerView recyclerView) {
        List<View> visibleViews = new ArrayList<>();
        // Layout managers other than GridLayoutManager give an empty list.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager)recyclerView.getLayoutManager();

            int firstVisible = gridLayoutManager.findFirstVisibleItemPosition();
            int lastVisible = gridLayoutManager.findLastVisibleItemPosition();
            // Assumes the child views start at the first visible position; when nothing is visible
            // both positions are -1 and the count is 0.
            int visibleViewCount = (firstVisible == RecyclerView.NO_POSITION) ? 0 : lastVisible - firstVisible + 1;
            for (int index = 0; index < visibleViewCount; index++) {
                visibleViews.add(recyclerView.getChildAt(index));
            }
        }
        return visibleViews;
    }

    public static boolean isCancelable(String editText) {
        // True only for an empty string; a null string throws.
        return !(editText.length() > 0);
    }
}
