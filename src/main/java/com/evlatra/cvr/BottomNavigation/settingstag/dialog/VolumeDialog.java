/*
 * Builds a NumberPicker dialog once. At construction it takes the Novatek or Altek labels and
 * index range from the SettingsVolume row, according to AppUtils.isNovatekDevice. show turns the
 * firmware volume into a picker index through the row, stores it in value, clears the row's
 * slipped flag and positions the picker. Each user scroll overwrites value and sets the flag, and
 * OK hands value to onApply.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.BottomNavigation.settingstag.callback.SettingsVolume;
import com.evlatra.cvr.R;
import com.evlatra.cvr.data.Colors;
import com.evlatra.cvr.data.MinMax;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.NumberPickerUtils;

/**
 * Abstract dialog that picks a volume with a NumberPicker. The labels come from the settings row
 * and run from high to low, so a picker index is the mirror of the volume it shows. onApply
 * receives that index while the picker is untouched, or the volume read from the label once it has
 * been slipped, and the row's isVolumeDialogSlipped tells the two apart.
 */
public abstract class VolumeDialog {
    private Context context;
    private String[] resList;
    private SettingsVolume settingsVolume;

    private AlertDialog dialog;
    private NumberPicker picker;

    /**
     * Set in show and in the change listener, and read only by OK; whichever of these ran last
     * decides what onApply receives.
     */
    private int value;
    private String[] values;
    private MinMax range;
    private Colors colors;

    public VolumeDialog(Context context, SettingsVolume settingsVolume) {
        this.context = context;
        this.settingsVolume = settingsVolume;
        // The device type is fixed at construction, so this dialog keeps the labels and range of
        // the type it was built for.
        if (AppUtils.isNovatekDevice()) {
            this.values = settingsVolume.getValuesNovatek();
            this.range = settingsVolume.getRangeNovatek();
        } else {
            this.values = settingsVolume.getValuesAltek();
            this.range = settingsVolume.getRangeAltek();
        }
        this.resList = getStringArray(R.array.dialog_volume);
        initChildren();
    }

    public void show(int volume) {
        this.dialog.show();
        // value is set before the picker moves, so OK with no scroll applies this index. The flag
        // is cleared here because NumberPicker.setValue does not fire the change listener.
        this.value = settingsVolume.inverseForFirmware(volume);
        settingsVolume.isVolumeDialogSlipped = false;
        this.picker.setValue(this.value);
    }

    private void initChildren() {
        // These colours are handed to NumberPickerUtils.setAppStyle together with the picker.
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

        // Outside taps are ignored. Cancel or back closes the dialog without onApply, leaving the
        // row's flag as show or the last scroll set it.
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
                // Parses the label at the newly selected index: if that label is "8", value
                // becomes 8. A label that is not a number throws NumberFormatException.
                value = Integer.valueOf(values[picker.getValue()]);
                settingsVolume.isVolumeDialogSlipped = true;
            }
        });
        this.picker.setMinValue(range.min);
        this.picker.setMaxValue(range.max);
        // The labels are set after the range. NumberPicker needs at least max - min + 1 labels, so
        // values must cover the whole range.
        this.picker.setDisplayedValues(this.values);
        NumberPickerUtils.setAppStyle(this.picker, colors);
        dialog.setView(this.picker, margin, adjust, margin, adjust);
    }

    private int getSize(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private String[] getStringArray(int resId) {
        return context.getResources().getStringArray(resId);
    }

    public abstract void onApply(int value);
}
