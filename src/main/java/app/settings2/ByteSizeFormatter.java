/*
 * Formats byte counts for display and converts them into a requested unit. formatSize uses decimal
 * units, picking the largest power of 1000 not above the count. convertToUnit uses powers of 1024
 * and falls back to smaller divisors when the count is below the requested unit.
 */
package app.settings2;

import kotlin.jvm.internal.Intrinsics;

import java.text.DecimalFormat;
import java.util.HashMap;

public final class ByteSizeFormatter {
    public static final String formatSize(long sizeToConvert) {
        long[] divisors = {1000000000000L, 1000000000L, 1000000, 1000, 1};
        String[] units = {"TB", "GB", "MB", "KB", "B"};
        for (int index = 0; index < 5; index++) {
            if (sizeToConvert >= divisors[index]) {
                double value = (double) sizeToConvert / divisors[index];
                DecimalFormat decimalFormat = new DecimalFormat("#,##0.##");
                // Applying "0.00" replaces the first pattern, so output always has two decimals
                // and no grouping separator: 1500000 gives "1.50 MB", using the default locale's
                // decimal separator.
                decimalFormat.applyPattern("0.00");
                return decimalFormat.format(value) + ' ' + units[index];
            }
        }
        // Reached only for zero or negative sizes, because every positive size is at least the
        // last divisor of 1.
        return "0B";
    }

    public static final double convertToUnit(long bytes, String unit) {
        HashMap hashMap = new HashMap();
        hashMap.put("B", new long[]{1});
        hashMap.put("KB", new long[]{1024L, 1});
        hashMap.put("MB", new long[]{1048576L, 1024L, 1});
        hashMap.put("GB", new long[]{1073741824L, 1048576L, 1024L, 1});
        hashMap.put("TB", new long[]{1099511627776L, 1073741824L, 1048576L, 1024L, 1});
        long[] divisors = (long[]) hashMap.get(unit);
        // A unit other than B, KB, MB, GB or TB yields null from the map, and this check throws.
        Intrinsics.checkNotNull(divisors);
        for (long divisor : divisors) {
            // Because of the fallback, 512 bytes requested as "MB" is below both 1048576 and 1024,
            // so it is divided by 1 and returns 512.0, a value in bytes rather than megabytes.
            if (bytes >= divisor) {
                return (double) bytes / divisor;
            }
        }
        return 0.0d;
    }
}
