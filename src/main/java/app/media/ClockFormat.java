package app.media;

/**
 * Holds the date-format and time-format indexes, fixed once constructed.
 */
public final class ClockFormat {
    public final int dateFormat;
    public final int timeFormat;

    public ClockFormat(int dateFormat, int timeFormat) {
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
    }
}
