/*
 * Derives a RoadDTO's display values from its calendar and its now snapshot: the day and second
 * differences, the date, time and name strings, the elapsed-time text and the quick-index tip and
 * label. RoadDTO calls calculateDays before the format methods, and formatInfo, formatDate and
 * getQuickTip all depend on that diff. Patterns come from AppConst arrays indexed by the stored
 * date and time preferences. Text comes from string, array and plural resources.
 */
package com.evlatra.cvr.activity.browse;

import android.annotation.SuppressLint;
import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.app.AppConst;
import com.evlatra.cvr.app.AppPref;
import com.evlatra.cvr.enumeration.QuickTip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class RoadDTOUtil
{
	private static final int SECONDS_PER_HOUR   = 3600;
	private static final int SECONDS_PER_MINUTE =   60;
	
	/**
	 * Compares clip instants, so sorting is ascending by time.
	 */
	public static int compare(RoadDTO me, RoadDTO you)
	{
		GregorianCalendar meCal = me.calendar;
		GregorianCalendar youCal = you.calendar;
		
		Date meDate = meCal.getTime();
		Date youDate = youCal.getTime();
		
		return meDate.compareTo(youDate);
	}
	
	public static QuickTip getQuickTip(RoadDTO me)
	{
		int diffDays = me.diff;
		
		// A diff of -1, from another year, is neither 0 nor 1 and falls through to the month
		// check.
		return	diffDays == 0  ? QuickTip.TODAY :
				diffDays == 1  ? QuickTip.YESTERDAY :
				checkThisMonth(me)   ? QuickTip.THIS_MONTH :
				QuickTip.OTHERS;
	}
	
	public static String getQuickMsg(RoadDTO me)
	{
		QuickTip tip = getQuickTip(me); String msg = null;
		
		if(tip.isToday()) { msg = getString(me.context, R.string.time_today); }
		else if(tip.isYesterday()) { msg = getString(me.context, R.string.time_yesterday); }
		else if(tip.isThisMonth()) { msg = getString(me.context, R.string.time_this); }
		else
		{
			int month = me.calendar.get(GregorianCalendar.MONTH); // 0 ~ 11
			
			// The 0-based month indexes time_month directly; for example, March (2) gives its
			// third entry.
			msg = getString(me.context, R.array.time_month, month);
		}
		
		return msg;
	}
	
	public static boolean checkThisMonth(RoadDTO me)
	{
		int month = me.calendar.get(GregorianCalendar.MONTH); // 0 ~ 11
		
		// Only the month field is compared, not the year.
		return me.now.month == month;
	}
	
	public static String formatDate(RoadDTO me)
	{
		GregorianCalendar calendar = me.calendar;
		// The saved date choice, defaulting to 0, picks a pattern from DATES_YMD.
		Date date = calendar.getTime(); int id = AppPref.getCfgDate(me.context, 0);
		
		int diffDays = me.diff;
		
		boolean isToday = diffDays == 0;
		boolean isYesterday = diffDays == 1;
		
		StringBuffer buf = new StringBuffer(50);
		
		if(isToday) { buf.append(getString(me.context, R.string.time_today)); }
		else if(isYesterday) { buf.append(getString(me.context, R.string.time_yesterday)); }
		else { buf.append(getFormat(AppConst.DATES_YMD[id], date)); }
		
		// A trailing space is always appended, even after the today or yesterday label.
		buf.append(" ");
		
		return buf.toString();
	}
	
	public static String formatTime(RoadDTO me)
	{
		GregorianCalendar calendar = me.calendar;
		Date date = calendar.getTime();
		
		int dayOfWeek = calendar.get(GregorianCalendar.DAY_OF_WEEK); // 1 ~ 7
		int id = AppPref.getCfgTime(me.context, 0);
		
		StringBuffer buf = new StringBuffer(50);
		
		buf.append(getFormat(AppConst.TIMES_HM[id], date));
		
		buf.append(",").append(" ");
		
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives the 0-based index into time_week.
		buf.append(getString(me.context, R.array.time_week, dayOfWeek - 1));
		
		return buf.toString();
	}
	
	public static String formatName(RoadDTO me)
	{
		GregorianCalendar calendar = me.calendar;
		Date date = calendar.getTime(); int id = AppPref.getCfgDate(me.context, 0);
		
		StringBuffer buf = new StringBuffer(30);
		
		buf.append(getFormat(AppConst.DATES_YMD[id], date));
		
		buf.append(" ");
		
		id = AppPref.getCfgTime(me.context, 0);
		
		// The name uses TIMES_HMS, with seconds, unlike formatTime, which uses TIMES_HM.
		buf.append(getFormat(AppConst.TIMES_HMS[id], date));
		
		return buf.toString();
	}
	
	public static String formatInfo(RoadDTO me)
	{
		int diffDays = me.diff;
		boolean isToday = diffDays == 0;
		boolean isYesterday = diffDays == 1;

		int diffSeconds = calculateSeconds(me);
		
		// Today or yesterday shows the elapsed hours, minutes or seconds; older clips show a day
		// count.
		return isToday || isYesterday ? getInfoInSeconds(me.context, diffSeconds) : getInfoInDays(me.context, diffDays);
	}
	
	/**
	 * Returns -1 for any clip from another year, else the days back from today. For example, now
	 * at 0-based yearDay 40 and a clip at DAY_OF_YEAR 39 gives 40 + 1 - 39 = 2.
	 */
	public static int calculateDays(RoadDTO me)
	{
		GregorianCalendar calendar = me.calendar;
		
		int year = calendar.get(GregorianCalendar.YEAR);
		int yearDay = calendar.get(GregorianCalendar.DAY_OF_YEAR); // 1 ~ 366
		
		// Time.yearDay is 0-based, DAY_OF_YEAR is 1-based
		return me.now.year != year ? -1 : me.now.yearDay + 1 - yearDay;
	}
	
	public static int calculateSeconds(RoadDTO me)
	{
		GregorianCalendar calendar = me.calendar;
		
		int hourOfDay = calendar.get(GregorianCalendar.HOUR_OF_DAY);
		int minute = calendar.get(GregorianCalendar.MINUTE);
		int second = calendar.get(GregorianCalendar.SECOND);
		
		int diffDays = me.diff;
		
		// Now is counted from the clip's midnight. With diff 1, now at 01:00:00 and the clip at
		// 23:00:00, nowSeconds is 86400 + 3600 = 90000 and pastSeconds is 82800, so the result is
		// 7200.
		int nowSeconds = diffDays * 24 * SECONDS_PER_HOUR + me.now.hour * SECONDS_PER_HOUR + me.now.minute * SECONDS_PER_MINUTE + me.now.second;
		int pastSeconds = hourOfDay * SECONDS_PER_HOUR + minute * SECONDS_PER_MINUTE + second;
		
		return nowSeconds - pastSeconds;
	}

	private static String getInfoInDays(Context context, int diffDays)
	{
		boolean isInvalid = -1 == diffDays;
		
		String format = getString(context, R.string.time_numberday);
		
		// A diff of -1 shows the NULL string instead of a day count.
		return isInvalid ? getString(context, R.string.NULL) : getFormat(format, diffDays);
	}
	
	private static String getInfoInSeconds(Context context, int diffSeconds)
	{
		// For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds.
		int hrs = diffSeconds / SECONDS_PER_HOUR;
		int mins = diffSeconds % SECONDS_PER_HOUR / SECONDS_PER_MINUTE;
		int secs = diffSeconds % SECONDS_PER_HOUR % SECONDS_PER_MINUTE;
		
		return getTimeLapse(context, hrs, mins, secs);
	}
	
	private static String getTimeLapse(Context context, int hours, int minutes, int seconds)
	{
		boolean existHours = hours != 0;
		boolean existMinutes = minutes != 0;
		boolean existSeconds = seconds != 0;
		
		StringBuffer buf = new StringBuffer(50);
		
		// Seconds appear only when there are no hours or minutes, and nonzero minutes follow the
		// hours. So 3725 seconds shows only the hours and minutes.
		if(existHours)
		{
			buf.append(getHourLapse(hours));
			
			if(existMinutes)
			{
				buf.append(",").append(" ").append(getMinuteLapse(minutes));
			}
		}
		else if(existMinutes) { buf.append(getMinuteLapse(minutes)); }
		else if(existSeconds) { buf.append(getSecondLapse(seconds)); }
		
		boolean noLapse = buf.length() == 0;
		
		String format = getString(context, R.string.time_ago);
		
		// Zero elapsed time shows the time_just text; otherwise the lapse text is placed into the
		// time_ago format.
		return noLapse ? getString(context, R.string.time_just) :
			getFormat(format, buf.toString());
	}
	
	private static String getHourLapse(int hours)
	{
		// The plural form is chosen by the count, and then the count is formatted into it.
		String otherString = AppApplication.getInstance().getPluralInfo().
				getQuantityString(R.plurals.time_hours, hours);
		
		return getFormat(otherString, hours);
	}
	
	private static String getMinuteLapse(int minutes)
	{
		String otherString = AppApplication.getInstance().getPluralInfo().
				getQuantityString(R.plurals.time_minutes, minutes);
		
		return getFormat(otherString, minutes);
	}
	
	private static String getSecondLapse(int seconds)
	{
		String otherString = AppApplication.getInstance().getPluralInfo().
				getQuantityString(R.plurals.time_seconds, seconds);
		
		return getFormat(otherString, seconds);
	}
	
	private static String getFormat(String format, Object... args)
	{
		return String.format(format, args);
	}
	
	@SuppressLint("SimpleDateFormat")
	private static String getFormat(String format, Date date)
	{
		// A new SimpleDateFormat is built on each call, using the default locale.
		return new SimpleDateFormat(format).format(date);
	}
	
	private static String getString(Context context, int strId)
	{
		return context.getResources().getString(strId);
	}
	
	private static String getString(Context context, int arrayId, int index)
	{
		return getStringArray(context, arrayId)[index];
	}
	
	private static String[] getStringArray(Context context, int arrayId)
	{
		return context.getResources().getStringArray(arrayId);
	}
}
