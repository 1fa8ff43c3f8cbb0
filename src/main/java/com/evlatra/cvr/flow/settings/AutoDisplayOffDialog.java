/*
 * Offers a radio list from cfg_auto_display_off, titled by the settings_text entry at position,
 * with the current index preselected. A tap only records the chosen index; OK passes that index to
 * the subclass as a decimal string.
 */
package com.evlatra.cvr.flow.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.dialog.SingleChoiceDialog;

public abstract class AutoDisplayOffDialog extends SingleChoiceDialog {

    private int position;
    private int index;

    public AutoDisplayOffDialog(Context context, int position, int index) {
        super(context);
        this.position = position;
        this.index = index;
        initChildren();
    }

    private void initChildren() {
        String[] list = getStringArray(R.array.cfg_auto_display_off);
        String top = getStringArray(R.array.settings_text)[position];
        String btns = getString(R.string.btn_ok_cancel);
        initChildren(top, list, btns);
    }

    private void initChildren(String top, String[] list, String btns) {
        // index preselects an item, and onRadio overwrites it on every tap, so the positive button
        // always reports the most recent tap.
        initAndSetChoice(list, index, onRadio);
        setTitle(top);
        setButton(btns, onButton);
    }

    private DialogInterface.OnClickListener onRadio = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            index = which;
        }
    };

    private DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if(which == DialogInterface.BUTTON_POSITIVE) {
                // The choice is sent as its list index in text form; for example, picking the
                // third entry sends "2". Cancel sends nothing, although index still holds whatever
                // was tapped.
                onApply(String.valueOf(index));
            }
        }
    };

    public abstract void onApply(String value);

}
