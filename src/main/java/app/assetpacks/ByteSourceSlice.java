/*
 * Exposes a window of another ByteSource as a ByteSource of its own. The window's start and end
 * are fixed at construction. Every offset computed here, at construction and on each read, is
 * clamped to the range from zero to the wrapped source's current length before it is passed on.
 */
package app.assetpacks;

import java.io.IOException;
import java.io.InputStream;

public final class ByteSourceSlice extends ByteSource {
    public final long end;
    public final long start;
    public final ByteSource source;

    public ByteSourceSlice(ByteSource source, long offset, long length) {
        this.source = source;
        this.start = clampOffset(offset);
        // Clamping after adding the length shortens a window that runs past the source: with a
        // source of length 100, offset 90 and length 20 give start 90, end 100 and a length of 10.
        this.end = clampOffset(this.start + length);
    }

    @Override
    public final long length() {
        return this.end - this.start;
    }

    @Override
    public final InputStream openRange(long offset, long length) throws IOException {
        // The stream begins at the given offset from the slice start.
        long clampOffset = clampOffset(this.start + offset);
        long clampOffset2 = clampOffset(clampOffset + length);
        // For a non-negative length, a read that runs past the wrapped source's end is shortened
        // to stop at that end.
        return this.source.openRange(clampOffset, clampOffset2 - clampOffset);
    }

    @Override
    public final void close() {
    }

    public final long clampOffset(long offset) {
        if (offset < 0L) {
            return 0L;
        }
        return offset > this.source.length() ? this.source.length() : offset;
    }
}
