package com.evlatra.utility;

import com.evlatra.cvr.app.AppConst;
import com.evlatra.cvr.utility.MathUtils;

/**
 * Reads the clip information a camera gives for a file: "rtc,bytes,seconds,width,height".
 */
public class ClipUtil
{
	/**
	 * Information without exactly five fields is replaced by five dashes.
	 */
	public static String parseInfo(String info)
	{
		// Null counts as no fields; split drops trailing empty fields, so "a,b,c,d," has four.
		int fields = (info == null) ? 0 : info.split(",").length;
		return fields == AppConst.FIELD_COUNT ? info : AppConst.FIELD_EMPTY;
	}

	/**
	 * A byte count as text, e.g. "1500000" gives "1.50 MB"; "-" when it is not a number.
	 */
	public static String getSize(String bytes)
	{
		// Parsed as a double, so "1500000.9" is accepted and its fraction dropped.
		return MathUtils.isNumeric(bytes) ? MathUtils.getByte((long) Double.parseDouble(bytes)) : "-";
	}

	/**
	 * A duration in seconds as hours, minutes and seconds, e.g. "65" gives "00:01:05"; "-" when it
	 * is not a number.
	 */
	public static String getTime(String seconds)
	{
		// The fraction is dropped, so "65.9" gives "00:01:05".
		return MathUtils.isNumeric(seconds) ? MathUtils.getHmsTime((int) Double.parseDouble(seconds)) : "-";
	}

	public static String getDimension(String width, String height)
	{
		return width + " × " + height;
	}
}
