/*
 * Abstract closable byte source with a known total length, read back as an input stream over an
 * offset and length range.
 */
package app.assetpacks;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public abstract class ByteSource implements Closeable {
    public abstract long length();

    public abstract InputStream openRange(long offset, long length) throws IOException;
}
