/*
 * Static helpers that turn numbers into display text: byte counts, h:m:s times and 8-bit binary
 * strings. They also reduce dotted version strings to integers that compare in order, match
 * dotted-decimal IP text with a regex, and fall back to defaults for non-numeric text. They share
 * no state, so every call is independent.
 */
package com.evlatra.cvr.utility;

import android.graphics.Point;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MathUtils {

    /**
     * Up to three octets followed by a dot, then one optional final octet. Each octet is 0–255,
     * and three-digit forms with a leading 0 or 1 such as 007 or 199 are accepted.
     */
    private static final Pattern sPattIpAddr = Pattern.compile(
            "^"
            + "((25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[0-9])\\.){0,3}"
            + "((25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[0-9])){0,1}"
            + "$");

    public static boolean isIpAddress(String ipAddr) {
        return isIpAddressByRegExp(ipAddr);
    }

    public static String getBit(int byteValue){
        String binStr = "";
        // Masking keeps the low 8 bits and the format pads on the left, e.g. 5 gives "00000101"
        // and -1 gives "11111111".
        binStr = String.format("%8s", Integer.toBinaryString(byteValue & 0xFF)).replace(' ', '0');
        return binStr;
    }

    /**
     * Decimal units: the first divisor not above the value is used, e.g. 1,500,000 gives "1.50
     * MB".
     */
    public static String getByte(long byteValue){
        long oneKb = 1000;
        long oneMb = 1000*oneKb;            // 1,000,000
        long oneGb = 1000*oneMb;            // 1,000,000,000
        long oneTb = 1000*oneGb;            // 1,000,000,000,000

        long [] multiple = {oneTb, oneGb, oneMb, oneKb, 1};
        String [] units = {"TB", "GB", "MB", "KB", "B"};

        for(int i=0; i<multiple.length; i++){
            if(byteValue >= multiple[i]){
                String result = "";
                double value = (double)byteValue/(double)multiple[i];
                DecimalFormat decimalFormat = new DecimalFormat("#,##0.##");
                // applyPattern replaces the pattern set in the constructor, so exactly two
                // decimals are printed. The separator follows the default locale.
                decimalFormat.applyPattern("0.00");
                result = decimalFormat.format(value) + " " + units[i];
                return result;
            }
        }
        // Reached only for values below 1.
        return "0B";
    }

    /**
     * Binary units: unit picks a list from that unit down to B, and the value is divided by the
     * first entry not above it. For example, 3,145,728 with "GB" is below one GB but not below one
     * MB, so it returns 3.0 in MB. A value of 0 returns 0.
     */
    public static double getByte(long value, String unit){
        long oneKb = 1024;
        long oneMb = 1024*oneKb;
        long oneGb = 1024*oneMb;
        long oneTb = 1024*oneGb;
        long oneB = 1;

        Map<String, long[]> m = new HashMap<String, long[]>();
        m.put("B", new long[]{oneB});
        m.put("KB", new long[]{oneKb, oneB});
        m.put("MB", new long[]{oneMb, oneKb, oneB});
        m.put("GB", new long[]{oneGb, oneMb, oneKb, oneB});
        m.put("TB", new long[]{oneTb, oneGb, oneMb, oneKb, oneB});

        long [] multiple = m.get(unit);

        for(int i=0; i<multiple.length; i++){
            if(value >= multiple[i]){
                double result = 0;
                result = (double)value/(double)multiple[i];
                return result;
            }
        }
        return 0;
    }

    /**
     * Hours are not wrapped, e.g. 3725 gives "01:02:05" and 360000 gives "100:00:00".
     */
    public static String getHmsTime(int second){
        int s=0,m=0,h=0;
        s=second%60;
        m=second/60%60;
        h=second/60/60;
        String time="";
        DecimalFormat decimalFormat = new DecimalFormat("00");
        time=decimalFormat.format(h)+":"+decimalFormat.format(m)+":"+decimalFormat.format(s);
        return time;
    }

    /**
     * Hours are dropped and minutes wrap at 60, e.g. 3725 gives "02:05".
     */
    public static String getTime(int second){
        int s=0,m=0,h=0;
        s=second%60;
        m=second/60%60;
        h=second/60/60;
        String time="";
        DecimalFormat decimalFormat = new DecimalFormat("00");
        time=decimalFormat.format(m)+":"+decimalFormat.format(s);
        return time;
    }

    public static int getVersion(String version){
        int index1 = version.indexOf(".");
        int index2 = version.lastIndexOf(".");
        int part1 = 0;
        int part2 = 0;
        int part3 = 0;
        try {
            // Equal indexes mean a single dot, so only two parts are read and the third stays 0,
            // e.g. "1.5" gives 10500.
            if (index1!=index2){
                part1 = Integer.valueOf(version.substring(0,index1));
                part2 = Integer.valueOf(version.substring(index1+1,index2));
                part3 = Integer.valueOf(version.substring(index2+1));
            }else{
                part1 = Integer.valueOf(version.substring(0,index1));
                part2 = Integer.valueOf(version.substring(index1+1));
            }
        }catch (NumberFormatException e){
            Log.e("MathUtils","getVersion, NumberFormatException: "+e);
            return -1;
        }
        // Each lower part takes two decimal digits, e.g. "1.2.3" gives 10203. Parts of 100 or more
        // carry into the part above.
        return (part1*10000)+(part2*100)+part3;
    }
    /**
     * A leading v or V is stripped, e.g. "v1.2.3" gives 10203, "1.2" gives 10200 and "2" gives
     * 20000.
     */
    public static int getVersionAltek(String version){
        if(version==null)
            return 0;
        else if (version.substring(0,1).equalsIgnoreCase("v"))
            version = version.substring(1);

        int firstIndex=version.indexOf(".");
        int lastIndex=version.lastIndexOf(".");
        int firstPart=0;
        int middlePart;
        // Stays -1 when parsing fails, so a malformed version yields -1
        int lastPart=-1;
        try {
            if(-1!=firstIndex&&-1!=lastIndex) {
                if(firstIndex!=lastIndex){
                    int major=Integer.valueOf(version.substring(0,firstIndex));
                    middlePart=Integer.valueOf(version.substring(firstIndex+1,lastIndex));
                    lastPart=Integer.valueOf(version.substring(lastIndex+1));
                    firstPart=major;
                } else {
                    int major=Integer.valueOf(version.substring(0,firstIndex));
                    middlePart=Integer.valueOf(version.substring(firstIndex+1));
                    lastPart=0;
                    firstPart=major;
                }
            } else {
                firstPart=Integer.valueOf(version);
                lastPart=0;
                middlePart=0;
            }
        } catch (Exception e){
            e.printStackTrace();
            middlePart=0;
        }
        return (firstPart*10000)+(middlePart*100)+lastPart;
    }
    public static String getDoubleDigitVersion(String version){
        int index1 = version.indexOf(".");
        int index2 = version.lastIndexOf(".");
        int part1 = 0;
        int part2 = 0;
        // Text without any dot gives "".
        if (index1 == -1) return "";
        try{
            if (index1!=index2){
                part1 = Integer.valueOf(version.substring(0,index1));
                part2 = Integer.valueOf(version.substring(index1+1,index2));
            }else{
                part1 = Integer.valueOf(version.substring(0,index1));
                part2 = Integer.valueOf(version.substring(index1+1));
            }
        }catch (NumberFormatException e){
            Log.e("MathUtils","getDoubleDigitVersion, NumberFormatException: "+e);
            // Returns the input unchanged when a part is not a number.
            return version;
        }

        // Parsing drops leading zeros and any third part, e.g. "1.02.3" gives "1.2".
        return Integer.toString(part1)+"."+Integer.toString(part2);
    }

    // True if the address is formatted as an IP address
    private static boolean isIpAddressByRegExp(String ipAddress) {
        if (ipAddress == null) {
            return false;
        }

        Matcher m = sPattIpAddr.matcher(ipAddress);
        return m.matches();
    }

    public static Integer getInteger(String intNumber, Integer defaultValue) {
        // Parses only when RegexUtils.isNumeric accepts the text, otherwise returns defaultValue
        // as given.
        return RegexUtils.isNumeric(intNumber) ? Integer.valueOf(intNumber) : defaultValue;
    }

    public static boolean isNumeric(String number) {
        return RegexUtils.isNumeric(number);
    }

    /**
     * The text itself when numeric, otherwise "0".
     */
    public static String getNumeric(String number) {
        return isNumeric(number) ? number : "0";
    }

    /**
     * The largest size with the aspect ratio of surf that fits in disp, e.g. 640x480 in 1920x900
     * gives 1200x900.
     */
    public static Point getResize(Point disp, Point surf) {
        // Compares disp.x / disp.y with surf.x / surf.y without dividing.
        if ((long) disp.x * surf.y <= (long) disp.y * surf.x) {
            // Width fills disp and the height is scaled; the long casts keep products of large
            // dimensions from overflowing int.
            return new Point(disp.x, (int) ((long) disp.x * surf.y / surf.x));
        }
        // Height fills disp and the width is scaled to match.
        return new Point((int) ((long) disp.y * surf.x / surf.y), disp.y);
    }
}
