/*
 * Offers exposure values from +2 down to -2 in half steps on a NumberPicker and reports the chosen
 * picker index to the subclass's onApply. The constructor builds the label strings and derives the
 * picker range from them through MinMax. It then builds the dialog and adds the styled picker. The
 * value field mirrors the picker's index, set by show and by the picker's change listener. The
 * positive button sends that field.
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

public abstract class ExposureValueDialog {
    private Context context;
    private String[] resList;

    private AlertDialog dialog;
    private NumberPicker picker;

    /**
     * Picker index, not label text; this is what onApply receives.
     */
    private int value;
    private String[] values;
    private MinMax range;
    private Colors colors;

    public ExposureValueDialog(Context context) {
        this.context = context;
        this.values = buildValues(-2.00f, 2.00f, 0.5f);
        // Built from the labels before processDataForPicker appends spaces to them.
        this.range = new MinMax(this.values);
        this.resList = getStringArray(R.array.dialog_exposure_value);
        initChildren();
    }

    public void show(int value) {
        this.dialog.show();
        // The field is set directly as well because NumberPicker.setValue does not fire the change
        // listener.
        this.value = checkValue(value);
        this.picker.setValue(this.value);
    }

    private void initChildren() {
        this.colors = new Colors(
                context.getResources().getColor(R.color.dialogPrimaryColor),
                Color.LTGRAY
        );
        this.dialog = buildDialog();
        addNumberPicker(dialog);
    }

    private AlertDialog buildDialog() {
        dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(resList[0]);
        dialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                resList[2],
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the field as last set by show or by the user, so pressing OK
                        // without scrolling returns the checked value from show.
                        onApply(value);
                        dialog.dismiss();
                    }
                }
        );
        dialog.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                resList[3],
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }
        );

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    private void addNumberPicker(AlertDialog dialog) {
        int margin = getSize(20);
        int adjust = margin / 2;

        this.picker = new NumberPicker(context);
        this.picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                value = picker.getValue();
            }
        });
        // Min and max are set before setDisplayedValues because NumberPicker requires the
        // displayed array to hold at least max - min + 1 entries.
        this.picker.setMinValue(range.min);
        this.picker.setMaxValue(range.max);
        processDataForPicker(this.values);
        this.picker.setDisplayedValues(this.values);
        NumberPickerUtils.setAppStyle(this.picker, colors);
        dialog.setView(this.picker, margin, adjust, margin, adjust);
    }

    /**
     * Appends a space to each label in the same array, so "+1" becomes "+1 " in place. The cnt
     * index always equals idx, so no entry moves.
     */
    private void processDataForPicker(String[] values) {
        int len = values.length;
        int cnt = 0;
        for (int idx = 0; idx < len; ++idx) {
            values[cnt] = values[idx] + " ";
            cnt++;
        }
    }

    private int checkValue(int value) {
        if (value < this.range.min || value > this.range.max) {
            // Out-of-range input falls back to the middle of the range, rounded down by integer
            // division: min 0 and max 8 give 4, and min 0 and max 7 give 3.
            value = (this.range.min + this.range.max) / 2;
        }
        return value;
    }

    private String[] buildValues(float min, float max, float step) {
        StringBuilder builder = new StringBuilder();
        // Counts down from max: 2.0, 1.5, 1.0, 0.5, 0.0, -0.5, -1.0, -1.5, -2.0, which is nine
        // entries. Halves are exact in float, so the step does not drift. Positive values get a
        // leading plus; zero and negatives do not.
        for (float value = max; value >= min; value -= step) {
            if (value > 0) {
                builder.append("+");
            }
            builder.append(value);
            builder.append(",");
        }
        // Removes every ".0", so "+2.0" becomes "+2" and "0.0" becomes "0", while "+1.5" stays.
        // split then drops the empty string after the final comma.
        builder = new StringBuilder(builder.toString().replaceAll("\\.0", ""));
        return builder.toString().split(",");
    }

    private int getSize(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private String[] getStringArray(int resId) {
        return context.getResources().getStringArray(resId);
    }

    public abstract void onApply(int value);
}
