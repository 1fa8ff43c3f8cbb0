package com.evlatra.data;

import com.evlatra.cvr.enumeration.QuickTip;

/**
 * An entry of a date-ordered list that an IndexTable can group by day and month.
 */
public interface IIndexTable {

	/**
	 * The constant's name must match a TimeType, because IndexTable converts between the two by
	 * name.
	 */
	QuickTip getQuickTip();

	String getQuickMsg();

	boolean isThisMonth();

	int getDiffDays();
}
