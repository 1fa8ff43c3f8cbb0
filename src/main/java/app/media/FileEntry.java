/*
 * Describes one media file (name, path, size, type, timestamp text, duration, vendor) and passes
 * it between Android components as a Parcelable. Its time is parsed either from the file name or
 * from dateTime, depending on vendor and name, and that time drives newest-first ordering and the
 * display string. Three regex fragments strip an optional prefix, a date-time stem and an
 * extension to leave a base name. Equality, hashing and parceling cover the seven core fields but
 * not selected, uri, flags or viewType.
 */
package app.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class FileEntry implements Parcelable, Comparable {
    public static final Creator<FileEntry> CREATOR = new FileInfoCreator();

    public String name, path;
    public long size;
    public int type, duration;
    public String dateTime, vendor;
    /**
     * Every constructor ends in the seven-argument one, so these always hold the same literals.
     */
    public final String extensionPattern, prefixPattern, namePattern;
    public boolean selected;

    public Uri uri;
    public int flags;
    // Layout the entry was last bound in: 0 grid, 1 list
    public int viewType;

    public FileEntry(
            String name, String path, long size, int type, String dateTime, int duration, String vendor
    ) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.type = type;
        this.dateTime = dateTime;
        this.duration = duration;
        this.vendor = vendor;

        this.extensionPattern = "\\.\\w{3,4}";
        this.prefixPattern = "[NE]?_?";
        this.namePattern = "\\d{4}_\\d{4}_\\d{6}_";
    }
    public FileEntry(String name, String path, long size, int type) {
        // 0x70 sets bits 0x10, 0x20 and 0x40, so dateTime becomes "", duration 0 and vendor
        // "NOVATEK".
        this(name, path, size, type, null, 0, null, 0x70);
    }

    public FileEntry(
            String name, String path, long size, int type, String dateTime, int duration, String vendor, int flags
    ) {
        // Each set bit replaces one argument with a default (0x10 blanks dateTime, 0x20 zeroes
        // duration, 0x40 fixes vendor), and clear bits keep the passed value.
        this (
                name, path, size, type,
                (flags & 0x10) == 0 ? dateTime : "",
                (flags & 0x20) == 0 ? duration : 0,
                (flags & 0x40) == 0 ? vendor : "NOVATEK"
        );
    }

    public String getBaseName() {
        // The match is not anchored, so the first occurrence anywhere is removed. Example:
        // "E_1234_5678_123456_abc.MP4" loses "E_1234_5678_123456_" to give "abc.MP4", then ".MP4"
        // to give "abc".
        final Pattern prefixRegex = Pattern.compile(prefixPattern + namePattern);
        final String noPrefix = prefixRegex.matcher(name).replaceFirst("");

        final Pattern extRegex = Pattern.compile(extensionPattern);
        return extRegex.matcher(noPrefix).replaceFirst("");
    }

    /**
     * Unless vendor is the fixed string or the StringsKt.contains check passes, the time is read from the name
     * with its optional prefix removed. Otherwise it is read from dateTime. Returns 0 if parsing
     * fails.
     */
    public long getLastModified() {
        // The prefix pattern can match empty, so it only removes a leading N or E and/or
        // underscore. Any text after the timestamp is left in place, because DateFormat.parse
        // reads only a leading match.
        final String date = !"ALTEK".equals(vendor) && !StringsKt.contains(name, "TS_", false)
                ? Pattern.compile(prefixPattern).matcher(name).replaceFirst("")
                : dateTime;

        long timeMilis = 0L;
        try {
            timeMilis = parseDate(date);
        } catch (Exception ignored) {}
        return timeMilis;
    }

    public long parseDate(String date) throws ParseException {
        // This repeats the vendor/name test in getLastModified, so the two must stay in step:
        // name-derived text uses underscores and dateTime uses slashes and colons, both in the
        // default time zone.
        final SimpleDateFormat format = !"ALTEK".equals(vendor) && !StringsKt.contains(name, "TS_", false)
                ? new SimpleDateFormat("yyyy_MMdd_HHmmss") : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        Date d = format.parse(date);
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.getTimeInMillis();
    }

    public String formatLastModified() {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // A failed parse gives 0 here, which is formatted as the epoch in the local zone rather
        // than as an error.
        final Date date = new Date(getLastModified());
        return format.format(date);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileEntry)) return false;
        FileEntry that = (FileEntry) o;

        if (!Intrinsics.areEqual(name, that.name)) return false;
        if (!Intrinsics.areEqual(path, that.path)) return false;
        if (size != that.size) return false;
        if (type != that.type) return false;
        if (!Intrinsics.areEqual(dateTime, that.dateTime)) return false;
        if (duration != that.duration) return false;
        return Intrinsics.areEqual(vendor, that.vendor);
    }

    @Override
    public int hashCode() {
        // This requires name, dateTime and vendor to be non-null, since only path is null-checked.
        // The four-argument constructor meets this by setting dateTime to "" and vendor to
        // "NOVATEK".
        int result = name.hashCode();
        result = 31 * result + (path != null ? path.hashCode() : 0);
        // Folds the 64-bit size into 32 bits by XOR-ing its high and low halves.
        result = 31 * result + (int) (size ^ (size >>> 32));
        result = 31 * result + type;
        result = 31 * result + dateTime.hashCode();
        result = 31 * result + duration;
        result = 31 * result + vendor.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "FileInfo(" +
                "name=" + name + ", " +
                "path=" + path + ", " +
                "size=" + size + ", " +
                "type=" + type + ", " +
                "dateTime=" + dateTime + ", " +
                "duration=" + duration + ", " +
                "vendor=" + vendor +
                ')';
    }

    /**
     * Sorts newer entries first. Equal times give 0.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        FileEntry info = (FileEntry) o;
        // The argument order is reversed so the larger time sorts first, and both timestamps are
        // re-parsed on every comparison.
        return Long.compare(info.getLastModified(), getLastModified());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        // Write order must match the read order in createFromParcel field for field, and the
        // fields not written come back as defaults.
        out.writeString(this.name);
        out.writeString(this.path);
        out.writeLong(this.size);
        out.writeInt(this.type);
        out.writeString(this.dateTime);
        out.writeInt(this.duration);
        out.writeString(this.vendor);
    }

    private static final class FileInfoCreator implements Parcelable.Creator<FileEntry> {
        @Override
        public FileEntry createFromParcel(@NonNull Parcel parcel) {
            // Uses the seven-argument constructor, so no flag defaults are applied and values are
            // restored as written.
            return new FileEntry(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString()
            );
        }

        @Override
        public FileEntry[] newArray(int size) {
            return new FileEntry[size];
        }
    }
}
