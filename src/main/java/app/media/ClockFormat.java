package app.media;

/**
 * Holds a width and height that are fixed once constructed.
 */
public final class ClockFormat {
    public final int width;
    public final int height;

    public ClockFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
