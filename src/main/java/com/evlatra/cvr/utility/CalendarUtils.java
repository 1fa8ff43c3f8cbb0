/*
 * Calendar helpers: they compare instants, pick a random day that ends no later than today, format
 * calendars and turn a spelled-out month date into yyyyMMdd text. generate relies on daysBetween
 * to size its range, and convertDate relies on convertMonth for the month digits.
 */
package com.evlatra.cvr.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarUtils {

    public static int compare(Calendar a,Calendar b){
        // Compares the underlying instants: negative when a is earlier, zero when they are equal,
        // positive when a is later.
        return a.getTime().compareTo(b.getTime());
    }

    public static Calendar generate(){
        Calendar now = GregorianCalendar.getInstance();
        int year = getYear(now);
        int month = getMonth(now);
        int day = getDayOfMonth(now);
        // RandUtils picks the month and day of an earlier date, and that date only sets how many
        // days back the result may go.
        month = RandUtils.getInt(month + 1);
        day = RandUtils.getInt(day);
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.set(year,month,day);
        int period = daysBetween(calendar,now);
        // Picks a whole number from 0 to period and negates it; period 10 gives an offset from -10
        // to 0.
        int offset = (int) (Math.random() * (period + 1)) * -1;
        // The result is built from a copy of now, so the time of day is kept and only the day
        // moves.
        calendar = (Calendar) now.clone();
        addDayOfYear(calendar,offset);
        return calendar;
    }

    private static void addDayOfYear(Calendar calendar, int offset) {
        calendar.add(Calendar.DAY_OF_YEAR,offset);
    }

    private static int getYear(Calendar calendar){
        return calendar.get(Calendar.YEAR);
    }

    private static int getMonth(Calendar calendar){
        return calendar.get(Calendar.MONTH);
    }

    private static int getDayOfMonth(Calendar calendar){
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static int daysBetween(Calendar start, Calendar end) {
        Calendar date = (Calendar) start.clone();
        int days = 0;
        // Counts one-day steps until the copy is no longer before end; a start at or after end
        // returns 0, and the loop runs once per day.
        while (date.before(end)) {
            addDayOfMonth(date,1);
            days++;
        }
        return days;
    }

    private static void addDayOfMonth(Calendar date, int field) {
        date.add(Calendar.DAY_OF_MONTH,field);
    }

    public static String getFormat(Calendar calendar, String format){
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String timestamp = sdf.format(date);
        return timestamp;
    }

    public static String getTodayYMD() {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        return s.format(Calendar.getInstance().getTime());
    }

    public static String convertDate(String date){
        if (date == null) return "";
        // Spaces become commas, so "March 5, <year>" splits into March, 5, an empty part and the
        // year, which makes data[3] the year; fewer than four parts throws
        // ArrayIndexOutOfBoundsException.
        String [] data = date.replace(" ", ",").split(",");
        String year = data[3];
        String month = convertMonth(data[0]);
        // One-digit days get a leading zero, so 5 becomes 05.
        String day = data[1].length() == 1 ? "0" + data[1] : data[1];
        return year+month+day;
    }

    private static String convertMonth(String month){
        String result ;
        switch (month){
            case "January"://one
                result = "01";
                break;
            case "February"://two
                result = "02";
                break;
            case "March"://three
                result = "03";
                break;
            case "April"://four
                result = "04";
                break;
            case "May"://five
                result = "05";
                break;
            case "June"://six
                result = "06";
                break;
            case "July"://seven
                result = "07";
                break;
            case "August"://eight
                result = "08";
                break;
            case "September"://nine
                result = "09";
                break;
            case "October"://ten
                result = "10";
                break;
            case "November"://eleven
                result = "11";
                break;
            case "December"://twelve
            // Matching is case-sensitive on full English names, and any unmatched text,
            // abbreviations included, falls through to 12.
            default:
                result = "12";
        }
        return result;
    }
}
