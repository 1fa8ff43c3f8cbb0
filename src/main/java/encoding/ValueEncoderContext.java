package encoding;

import java.io.IOException;

/** Context used to add values. */
public interface ValueEncoderContext {
    /** Encode a string value. */
    ValueEncoderContext add(String value) throws IOException;

    /** Encode a boolean value. */
    ValueEncoderContext add(boolean value) throws IOException;
}
