package app.media;

/**
 * Hex digits by nibble value, for writing bytes as text.
 */
public final class HexDigits {
    /**
     * Upper case. One byte is written as DIGITS[(b >> 4) & 0xF] followed by DIGITS[b & 0xF].
     */
    public static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
            'E', 'F'};
}
