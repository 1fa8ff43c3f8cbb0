/*
 * Android input filter whose mode picks the rule: mode 0 rejects insertions containing a space,
 * and any other mode rejects insertions with a character outside a fixed allowed set.
 */
package app.media;

import android.text.InputFilter;
import android.text.Spanned;

public final class ModeCharFilter implements InputFilter {
    public final int mode;

    public ModeCharFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public CharSequence filter(
            CharSequence source, int start, int end, Spanned dest, int dstart, int dend
    ) {
        // The default label comes first but runs only for modes other than 0, because case order
        // does not affect which branch is chosen.
        switch (this.mode) {
            default:
                boolean invalidChar = false;
                while (start < end) {
                    if (!isAllowedChar(source, start)) {
                        invalidChar = true;
                        break;
                    }
                    ++start;
                }
                return invalidChar ? "" : null;
            case 0:
                while (start < end) {
                    if (source.charAt(start) == ' ') {
                        return "";
                    }
                    ++start;
                }
                return null;
        }
    }

    public boolean isAllowedChar(CharSequence source, int index) {
        int code = Character.codePointAt(source, index);
        // Allowed codes are space, digits 48..57, 64..95 ('@', 'A'-'Z' and '[' '\' ']' '^' '_'),
        // lowercase 97..122 and '~', so a backtick (96) is rejected.
        return code == ' ' || (48 <= code && code < 58) || (64 <= code && code < 96) ||
                (97 <= code && code < 123) || code == '~';
    }

    /** Returns {@code true} if any character in the range is not allowed. */
    public boolean hasDisallowedChar(CharSequence source, int start, final int end) {
        int i = start;
        while (i < end) {
            if (!isAllowedChar(source, i++))
                return true;
        }
        return false;
    }
}
