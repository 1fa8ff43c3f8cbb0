/*
 * Wraps one recordings file with its modification time as a Calendar and two display strings built
 * from that time. One is formatted date-time text followed by the weekday name; the other is a
 * relative text built from the formatted date and time. Entries sort in the reverse of the order
 * their comparisons give.
 */
package com.evlatra.cvr.browse;

import android.content.Context;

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

    public BrowseEntry(Context context, RecordingsFile file) {

        this.file = file;

        this.format = new DateTimeFormat(context);

        this.calendar = Calendar.getInstance();
        // lastModified is read as epoch milliseconds.
        this.calendar.setTimeInMillis(this.file.lastModified);

        final String weekName = WeekUtils.getInHuman(context, calendar);

        this.when = CalendarUtils.getFormat(calendar, format.when) + " " + weekName;

        this.recent = RecentUtils.getInHuman(context, calendar,
                CalendarUtils.getFormat(calendar, format.date),
                CalendarUtils.getFormat(calendar, format.time));
    }

    public BrowseEntry(BrowseEntry entry) {

        this.file = entry.file;

        this.format = new DateTimeFormat(entry.format);

        // Cloned, so changing one entry's calendar leaves the other's unchanged; the file
        // reference and the strings are shared.
        this.calendar = (Calendar) entry.calendar.clone();

        this.when = entry.when;

        this.recent = entry.recent;
    }

    @Override
    public int compareTo(BrowseEntry that) {

        int compare;

        // Entries whose recent text is equal are ordered by their files, the rest by time.
        // Negating then reverses whichever order was chosen.
        if (this.recent.compareTo(that.recent) == 0) {
            compare = this.file.compareTo(that.file);
        } else {
            compare = CalendarUtils.compare(this.calendar, that.calendar);
        }

        return -1 * compare;
    }
}
