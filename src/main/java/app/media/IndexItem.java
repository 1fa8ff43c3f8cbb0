package app.media;

/**
 * Holds a width and height that callers may change.
 */
public final class IndexItem {
    public int width;
    public int height;

    public IndexItem(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
