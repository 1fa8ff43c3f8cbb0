/*
 * Offers a picker over cfg_gsensor, titled by the settings_text entry at position, starting at the
 * given index. Scrolling only updates index; the positive button passes the final index to the
 * subclass as a decimal string.
 */
package com.evlatra.cvr.flow.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.dialog.PickerDialog;

public abstract class GSensorDialog extends PickerDialog {

    private int position;
    private int index;

    public GSensorDialog(Context context, int position, int index) {
        super(context);
        this.position = position;
        this.index = index;
        initChildren();
    }

    private void initChildren() {
        String[] list = getStringArray(R.array.cfg_gsensor);
        // position must be a valid settings_text index, or the title lookup throws.
        String top = getStringArray(R.array.settings_text)[position];
        String btns = getString(R.string.btn_ok_cancel);
        initChildren(top, list, btns);
    }

    private void initChildren(String top, String[] list, String btns) {
        // index both preselects the picker entry and receives each new pick through onPick.
        initAndSetPicker(list, index, onPick);
        setTitle(top);
        setButton(btns, onButton);
    }

    private DialogInterface.OnClickListener onPick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            index = which;
        }
    };

    private DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if(which == DialogInterface.BUTTON_POSITIVE) {
                // Only the positive button reports the index; for example, the second entry sends
                // "1". Cancel sends nothing, but index still holds the last pick.
                onApply(String.valueOf(index));
            }
        }
    };

    public abstract void onApply(String value);

}
