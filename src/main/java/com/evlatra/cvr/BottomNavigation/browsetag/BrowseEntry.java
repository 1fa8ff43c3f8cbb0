/*
 * Wraps a RecordingsFile with display data derived from its last-modified time: a when label (a
 * date in the when format followed by the weekday from WeekUtils) and a human-readable recent
 * label built from date and time strings. The calendar, both labels and the file info are computed
 * once in the constructor. The recent label is also written back into the file, and compareTo
 * orders entries in reverse.
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

import android.content.Context;

import com.evlatra.browserframework.Utils.FileInfo;
import com.evlatra.cvr.data.DateTimeFormat;
import com.evlatra.cvr.recordings.RecordingsFile;
import com.evlatra.cvr.utility.CalendarUtils;
import com.evlatra.cvr.utility.RecentUtils;
import com.evlatra.cvr.utility.WeekUtils;

import java.util.Calendar;

public class BrowseEntry implements Comparable<BrowseEntry> {

    public final RecordingsFile file;
    public final DateTimeFormat format;

    public final Calendar calendar;
    public final String when;
    public final String recent;
    public final FileInfo fileInfo;

    public BrowseEntry(Context context, RecordingsFile file) {
        this.file = file;
        this.format = new DateTimeFormat(context);

        calendar = Calendar.getInstance();
        // lastModified is read as epoch milliseconds, the unit setTimeInMillis expects.
        calendar.setTimeInMillis(this.file.lastModified);
        String week = WeekUtils.getInHuman(context, calendar);
        when = CalendarUtils.getFormat(calendar, format.when) + " " + week;
        recent = RecentUtils.getInHuman(context, calendar,
                CalendarUtils.getFormat(calendar, format.date),
                CalendarUtils.getFormat(calendar, format.time));

        fileInfo = this.file.getFileInfo();
        // Mutates the passed file, so the file carries this entry's recent label afterwards.
        this.file.setFileRecentInfo(recent);
    }

    @Override
    public int compareTo(BrowseEntry entry) {
        // When the recent labels are equal, the files' own ordering decides; otherwise
        // CalendarUtils compares the two calendars. Negating the result reverses whichever
        // ordering was chosen.
        int dateTimeCompareValue = recent.compareTo(entry.recent);
        int compareValue = dateTimeCompareValue == 0
                ? file.compareTo(entry.file)// date and time equal
                : CalendarUtils.compare(this.calendar, entry.calendar);
        return compareValue * (-1); // reverse order
    }
}
