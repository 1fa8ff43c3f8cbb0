/*
 * Styles a NumberPicker for the app: the wheel stops at its ends, the value can't be typed, and
 * the text and divider take colors from a Colors object. The colors reach private NumberPicker
 * fields by reflection. When a field is not found, the lookup returns null and that step is
 * skipped without error.
 */
package com.evlatra.cvr.utility;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.annotation.ColorInt;

import com.evlatra.cvr.data.Colors;

import java.lang.reflect.Field;

/**
 * Utility class for Android Support {@link android.widget.NumberPicker}.
 */
public class NumberPickerUtils {

    public static void setAppStyle(NumberPicker numberPicker, Colors color) {
        setDisabledWrapRange(numberPicker);
        setDisabledEditValue(numberPicker);
        setTextColor(numberPicker, color.primary);
        setDividerColor(numberPicker, color.secondary);
    }

    private static void setDisabledWrapRange(NumberPicker numberPicker) {
        // With wrapping off, scrolling stops at the minimum and maximum instead of cycling round.
        numberPicker.setWrapSelectorWheel(false);
    }

    private static void setDisabledEditValue(NumberPicker numberPicker) {
        // Blocking descendant focus keeps the inner EditText from taking focus, so the keyboard
        // can't open on it.
        numberPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    private static void setDividerColor(NumberPicker numberPicker, @ColorInt int colorPrimary) {
        Field selectionDivider = getDeclaredField(numberPicker, "mSelectionDivider");
        if (existField(selectionDivider)) {
            setSelectionDivider(selectionDivider, numberPicker, colorPrimary);
        }
    }

    private static void setTextColor(NumberPicker numberPicker, @ColorInt int color) {
        for (int i=0; i<numberPicker.getChildCount(); i++) {
            setEditTextColor(numberPicker, numberPicker.getChildAt(i) , color);
            // Invalidating after each child redraws the whole wheel, so the new paint color shows
            // beyond the EditText.
            numberPicker.invalidate();
        }
    }

    private static void setEditTextColor(NumberPicker numberPicker, View view, @ColorInt int color) {
        if(view instanceof EditText){
            ((EditText) view).setTextColor(color);

            // Recoloring the EditText alone leaves the wheel's own Paint unchanged, so that Paint
            // is fetched and recolored as well.
            Field selectorWheelPaint = getDeclaredField(numberPicker, "mSelectorWheelPaint");
            if (existField(selectorWheelPaint)) {
                setSelectorWheelPaint(selectorWheelPaint, numberPicker, color);
            }
        }
    }

    private static void setSelectionDivider(Field field, NumberPicker numberPicker,
                                            @ColorInt int colorPrimary) {
        try {
            field.set(numberPicker, new ColorDrawable(colorPrimary));
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void setSelectorWheelPaint(Field field, NumberPicker numberPicker,
                                              @ColorInt int color) {
        try {
            Paint wheelPaint = (Paint) field.get(numberPicker);
            // Mutates the picker's existing Paint in place, so no set call is needed.
            wheelPaint.setColor(color);
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    private static Field getDeclaredField(NumberPicker numberPicker, String fieldName) {
        try {
            // getDeclaredField finds only fields declared on the runtime class itself. For a
            // subclass of NumberPicker the lookup throws, null is returned and the step is
            // skipped.
            Field field = numberPicker.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch(Exception exception) {
            return null;
        }
    }

    private static boolean existField(Field field) {
        // instanceof is false for null, so this works as a null check.
        return field instanceof Field;
    }
}
