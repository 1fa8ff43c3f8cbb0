/*
 * Input filter that rejects a whole insertion containing an ASCII space. Other whitespace, such as
 * tabs, is let through.
 */
package com.evlatra.cvr.data;

import android.text.InputFilter;
import android.text.Spanned;

public class SkipSpaceFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (filterBySkippingSpace(source, start, end))
            return "";
        return null;
    }

    /**
     * Only start..end is scanned, so typing "a b" is refused as a unit while a field already
     * holding spaces is untouched.
     */
    private boolean filterBySkippingSpace(CharSequence source, int start, int end) {
        for (int i = start; i < end; i++)
            if (hasSpaceChar(source, i))
                return true;
        return false;
    }

    private boolean hasSpaceChar(CharSequence source, int position) {
        return (source.charAt(position) == ' ');
    }

}
