/*
 * Gives a checkbox black label text and the AppCompat material check drawable; setAppStyle applies
 * both in one call.
 */
package com.evlatra.cvr.utility;

import android.graphics.Color;
import android.widget.CheckBox;

import com.evlatra.cvr.R;

public class CheckBoxUtils {

    public static void setAppStyle(CheckBox cb) {
        setBlackColorTextView(cb);
        setBlackColorCheckBox(cb);
    }

    private static void setBlackColorTextView(CheckBox cb) {
        cb.setTextColor(Color.BLACK);
    }

    private static void setBlackColorCheckBox(CheckBox cb) {
        cb.setButtonDrawable(R.drawable.abc_btn_check_material);
    }
}
