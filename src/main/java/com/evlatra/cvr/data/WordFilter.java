/*
 * Input filter that accepts an insertion only when it consists solely of word characters.
 */
package com.evlatra.cvr.data;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class WordFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (filterByAcceptingWord(source))
            return "";
        return null;
    }

    private boolean filterByAcceptingWord(CharSequence source) {
        return !isWord(source);
    }

    private boolean isWord(CharSequence source) {
        // Tests the whole source, not just start..end, against \w*, which covers ASCII letters,
        // digits and underscore. "ab_1" passes, "a-b" and "a b" are rejected, and an empty source
        // passes.
        return Pattern.compile("\\w*").matcher(source).matches();
    }

}
