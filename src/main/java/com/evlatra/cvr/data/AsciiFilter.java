/*
 * Checks each inserted code point against the 0 to 255 range and, on the first one outside it,
 * throws away the whole insertion instead of only that character.
 */
package com.evlatra.cvr.data;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects any input that contains a code point outside the range 0~255.
 */
public class AsciiFilter implements InputFilter {


    private class Range {
        public final int start;
        public final int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }


    private Range asciiTable = new Range(0, 255);


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // An empty string drops the whole inserted range, while null tells the framework to keep
        // the source as typed; dest and its offsets are not consulted.
        return filterByAcceptingAsciiCode(source, start, end) ? "" : null;
    }

    private boolean filterByAcceptingAsciiCode(CharSequence source, int start, int end) {

        // Steps by char index, so at a surrogate pair codePointAt returns the full supplementary
        // code point, which is above 255; an empty range (start equal to end) skips the loop and
        // is accepted.
        for (int i = start; i < end; i++) {
            if (without(source, i)) return true;
        }

        return false;
    }

    private boolean without(CharSequence source, int index) {

        return !within(source, index);
    }

    private boolean within(CharSequence source, int index) {

        int acsii = Character.codePointAt(source, index);

        return asciiTable.start <= acsii && acsii <= asciiTable.end;
    }


}
