/*
 * Android input filter that rejects a whole inserted text if any code point in it lies outside
 * 0..255.
 */
package app.media;

import android.text.InputFilter;
import android.text.Spanned;

public final class CharRangeFilter implements InputFilter {
    public final Range range = new Range(0, 0xff);

    @Override
    public CharSequence filter(
            final CharSequence source, int start, final int end, Spanned dest, int dstart, int dend
    ) {
        boolean invalidChar = false;
        // The index steps by one char, so a surrogate pair is caught at its first char, because
        // its code point is already above 0xff.
        while (start < end) {
            final int code = Character.codePointAt(source, start);
            // Only code points 0..255 are accepted.
            if (!(code >= 0 && code <= 0xff)) {
                invalidChar = true;
                break;
            }
            ++start;
        }
        // Returning "" drops the entire insertion, while null keeps the source text as typed.
        return invalidChar ? "" : null;
    }

    public static final class Range {
        public Range(int lower, int upper) {}
    }
}
