/*
 * Shows a modal NumberPicker dialog listing a speed array chosen by unit, and on the positive
 * button hands the picked index to the subclass through onApply. The constructor loads the text
 * array, the value list and the MinMax built from it, and builds the dialog and picker once, so
 * show() can be called many times. The picker's listener keeps value in step, so onApply receives
 * the last scrolled index, or the index set by show if the user never scrolled.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;
import com.evlatra.cvr.data.Colors;
import com.evlatra.cvr.data.MinMax;
import com.evlatra.cvr.utility.NumberPickerUtils;

public abstract class AdasFlipPickerDialog {
    private String[] values;
    private String[] resList;
    private MinMax range;
    private Context context;

    private Colors colors;
    private AlertDialog dialog;
    private NumberPicker picker;
    private int value;

    public AdasFlipPickerDialog(Context context, int unit, int resId) {
        this.context = context;
        // Index 0 gives the title and indices 2 and 3 the button labels, so this array needs at
        // least four entries.
        this.resList = getStringArray(resId);
        this.values = getValues(unit);
        this.range = new MinMax(values);

        initChildren();
    }

    public void show(int value) {
        dialog.show();
        // Out-of-range input falls back to 0. For example, if the range were 0..10, show(15)
        // selects position 0, and onApply reports 0 unless the user scrolls.
        this.value = checkValue(value);
        picker.setValue(this.value);
    }

    private void initChildren() {
        colors = new Colors(context.getResources().getColor(R.color.dialogPrimaryColor), Color.LTGRAY);
        dialog = buildDialog();
        addNumberPicker(dialog);
    }

    private AlertDialog buildDialog() {
        dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(resList[0]);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, resList[2], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                onApply(value);
                di.dismiss();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, resList[3], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                di.cancel();
            }
        });
        // Touching outside does not close the dialog, but back still cancels it, and no cancel
        // path calls onApply.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    private void addNumberPicker(AlertDialog dialog) {
        // 20 dp for the sides and 10 dp for top and bottom; at density 2.0 these are 40 px and 20
        // px.
        int px20 = getSize(20);
        int px10 = px20 / 2;

        picker = new NumberPicker(context);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                value = picker.getValue();
            }
        });
        picker.setMinValue(range.min);
        picker.setMaxValue(range.max);
        // The displayed strings replace the numbers, so the picker's integer stays an index into
        // values; NumberPicker throws if values has fewer than max - min + 1 entries.
        picker.setDisplayedValues(values);

        NumberPickerUtils.setAppStyle(picker, colors);
        dialog.setView(picker, px20, px10, px20, px10);
    }

    private int checkValue(int value) {
        if (value >= range.min && value <= range.max) {
            return value;
        } else {
            return 0;
        }
    }

    private String[] getValues(int unit) {
        // unit 1 is mph, anything else km/h
        if (unit == 1) {
            return getStringArray(R.array.adas_mph_value);
        } else {
            return getStringArray(R.array.adas_kmh_value);
        }
    }

    private int getSize(int dp) {
        // Example: 20 dp at density 1.5 gives 30 px; 20 dp at density 1.33 gives 26.6, which
        // rounds to 27.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private String[] getStringArray(int id) {
        return context.getResources().getStringArray(id);
    }

    public abstract void onApply(int value);
}
