/*
 * Input filter that rejects an entire insertion when any inserted character appears in badChars.
 * Text already in the field is not checked.
 */
package com.evlatra.cvr.data;

import android.text.InputFilter;
import android.text.Spanned;

public class SkipBadCharsFilter implements InputFilter {

    private static final char[] badChars = new char[]{
            '/', '\n', '\r', '\t', '\0', '\f', '`', '?', '*', '\\', '<', '>', '|', '\"', ':',
    };

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning an empty string drops the whole source range, so pasting "a/b" inserts nothing
        // rather than "ab". Returning null keeps the input unchanged.
        if (filterBySkippingBadChars(source, start, end))
            return "";
        return null;
    }

    private boolean filterBySkippingBadChars(CharSequence source, int start, int end) {
        for (int i = start; i < end; i++)
            if (hasBadChar(source, i))
                return true;
        return false;
    }

    private boolean hasBadChar(CharSequence source, int position) {
        return hasBadChar(source.charAt(position));
    }

    private boolean hasBadChar(char ch) {
        for (char bad : badChars)
            if (bad == ch)
                return true;
        return false;
    }

}
