/*
 * Shows a picker of speed limits built at run time: an off entry, then 40 to 180 in steps of 10
 * with the app's speed unit. A stored index of -1 is shown as the off entry, taps only record into
 * index, and OK hands index to the abstract onApply as a string.
 */
package com.evlatra.cvr.flow.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.dialog.PickerDialog;

/**
 * A Dialog for choosing speed limit used in setting item.
 */
public abstract class SpeedDialog extends PickerDialog {

    /* settings index */
    private int position;

    /* off | .... | n */
    private int index;

    public SpeedDialog(Context context, int position, int index) {
        super(context);
        this.position = position;
        this.index = index;
        this.initChildren();
    }

    /**
     * Initialize children view.
     *
     */
    private void initChildren() {
        // With these bounds the list has 16 entries: off at 0, then 40 at 1 up to 180 at 15.
        String[] list = buildSpeedLimitList(40, 180, 10);
        String top = getStringArray(R.array.settings_text)[position];
        String btns = getString(R.string.btn_ok_cancel);

        initChildren(top, list, btns);
    }

    /**
     * Initialize children view.
     *
     */
    private void initChildren(String top, String[] list, String btns) {
        this.initAndSetPicker(list, checkSpeedLimit(index), onRadio);
        this.setTitle(top);
        this.setButton(btns, onButton);
    }

    /** Build speed limit list.
     *  ex: off,min unit,min+step unit,...max unit
     */
    private String[] buildSpeedLimitList(int min, int max, int step) {
        String unit = AppApplication.getInstance().getSpeedUnit();
        final String OFF = getString(R.string.txt_off);

        StringBuffer buf = new StringBuffer(OFF).append(",");
        for (int speed = min; speed <= max; speed += step) {
            buf.append(speed).append(" ").append(unit).append(",");
        }
        // The trailing comma leaves no empty last entry, because String.split drops trailing empty
        // strings.
        return buf.toString().split(",");
    }

    /**
     * Index 0 is OFF when the index is -1.
     */
    private int checkSpeedLimit(int index) {
        // Only -1 is remapped; any other value passes through, so 3 selects the 60 entry.
        return (-1 == index) ? 0 : index;
    }

    /* get current checked value */
    private DialogInterface.OnClickListener onRadio = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface d, int which) {
            index = which;
        }
    };

    /* set Ok button */
    private DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface d, int which) {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                // checkSpeedLimit does not change the field, so if the picker is never moved a
                // stored -1 is reported back as "-1".
                onApply(String.valueOf(index));
            }
        }
    };

    public abstract void onApply(String value);
}
