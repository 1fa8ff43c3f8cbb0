package com.evlatra.data;

import android.widget.ListAdapter;

import com.evlatra.cvr.enumeration.TimeType;

import java.util.EnumMap;
import java.util.Map;

/**
 * The first list position of each date group (today, yesterday, this month, others) of an
 * adapter whose entries are IIndexTable; other items, such as header rows, are skipped.
 */
public class IndexTable {

	private final ListAdapter adapter;
	private final Map<TimeType, Integer> positions = new EnumMap<>(TimeType.class);

	public IndexTable(ListAdapter adapter) {
		this.adapter = adapter;
		// Items are read once, here, so a change to the adapter afterwards needs a new IndexTable.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof IIndexTable) {
				// valueOf throws when a QuickTip has no TimeType of the same name.
				TimeType type = TimeType.valueOf(getEntry(i).getQuickTip().name());
				// Keeps only the first position of each group.
				if (!positions.containsKey(type)) positions.put(type, i);
			}
		}
	}

	public IIndexTable getEntry(int position) {
		return (IIndexTable) adapter.getItem(position);
	}

	/**
	 * -1 when the group has no entry, and always for NONE.
	 */
	public int getPosition(TimeType type) {
		Integer position = positions.get(type);
		return position == null ? -1 : position;
	}
}
