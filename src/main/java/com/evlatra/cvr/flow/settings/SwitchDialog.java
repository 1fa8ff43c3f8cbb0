/*
 * Shows a single-choice on/off list from cfg_switch, titled by settings_text at position and
 * preset to the given index. Row taps overwrite index, and only the positive button forwards it to
 * the abstract onApply as a decimal string.
 */
package com.evlatra.cvr.flow.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.dialog.SingleChoiceDialog;

/**
 * A Dialog for choosing on/off value used in setting item.
 */
public abstract class SwitchDialog extends SingleChoiceDialog {

    /* settings index */
    private int position;

    /* selected choice */
    private int index;

    public SwitchDialog(Context context, int position, int index) {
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
        String[] list = getStringArray(R.array.cfg_switch);
        String top = getStringArray(R.array.settings_text)[position];
        String btns = getString(R.string.btn_ok_cancel);

        initChildren(top, list, btns);
    }

    /**
     * Initialize children view.
     *
     */
    private void initChildren(String top, String[] list, String btns) {
        // The index given to the constructor is also what onApply reports when OK is pressed
        // without any row tap.
        this.initAndSetChoice(list, index, onRadio);
        this.setTitle(top);
        this.setButton(btns, onButton);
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
                // Negative and neutral clicks fall through without a callback, leaving the setting
                // unchanged here.
                onApply(String.valueOf(index));
            }
        }
    };

    public abstract void onApply(String value);
}
