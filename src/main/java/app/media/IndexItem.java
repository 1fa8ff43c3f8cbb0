package app.media;

/**
 * Holds a resolution index and an FPS index that callers may change.
 */
public final class IndexItem {
    public int resolutionIndex;
    public int fpsIndex;

    public IndexItem(int resolutionIndex, int fpsIndex) {
        this.resolutionIndex = resolutionIndex;
        this.fpsIndex = fpsIndex;
    }
}
