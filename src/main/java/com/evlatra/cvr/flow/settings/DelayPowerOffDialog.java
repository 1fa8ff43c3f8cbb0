/*
 * Offers a radio list from cfg_delay_power_off, titled by the settings_text entry at position,
 * with the current index preselected. Tapping an item only updates index; the positive button
 * passes it to the subclass as a decimal string.
 */
package com.evlatra.cvr.flow.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.dialog.SingleChoiceDialog;

public abstract class DelayPowerOffDialog extends SingleChoiceDialog {
    
    private int position;
    private int index;
    
    public DelayPowerOffDialog(Context context, int position, int index) {
        super(context);
        this.position = position;
        this.index = index;
        initChildren();
    }
    
    private void initChildren() {
        String[] list = getStringArray(R.array.cfg_delay_power_off);
        String top = getStringArray(R.array.settings_text)[position];
        String btns = getString(R.string.btn_ok_cancel);
        initChildren(top, list, btns);
    }
    
    private void initChildren(String top, String[] list, String btns) {
        // The preselected item and the value reported later share the single field index, which
        // onRadio overwrites on each tap.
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
                // Only the positive button reports; for example, choosing the first entry sends
                // "0". Other buttons send nothing, but index keeps the last tap.
                onApply(String.valueOf(index));
            }
        }
    };
    
    /**
     * value is the chosen list position written as decimal text.
     */
    public abstract void onApply(String value);
    
}
