/*
 * Lets the user pick a video length from cfg_video_length in a single-choice list titled from
 * settings_text at position. The chosen row index is kept in index and sent as a string to the
 * abstract onApply only when OK is pressed.
 */
package com.evlatra.cvr.flow.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.dialog.SingleChoiceDialog;

/**
 * A Dialog for choosing video length value used in setting item.
 */
public abstract class VideoLengthDialog extends SingleChoiceDialog {

    /* settings index */
    private int position;

    /* selected choice */
    private int index;

    public VideoLengthDialog(Context context, int position, int index) {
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
        // The index passed in and the one returned are positions in this resource array, so
        // reordering it changes which length each stored value means.
        String[] list = getStringArray(R.array.cfg_video_length);
        String top = getStringArray(R.array.settings_text)[position];
        String btns = getString(R.string.btn_ok_cancel);

        initChildren(top, list, btns);
    }

    /**
     * Initialize children view.
     *
     */
    private void initChildren(String top, String[] list, String btns) {
        this.initAndSetChoice(list, index, onRadio);
        this.setTitle(top);
        this.setButton(btns, onButton);
    }

    /* get current checked value */
    private DialogInterface.OnClickListener onRadio = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface d, int which) {
            // Each tap overwrites the previous one; only the last tap before OK counts.
            index = which;
        }
    };

    /* set Ok button */
    private DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface d, int which) {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                onApply(String.valueOf(index));
            }
        }
    };

    public abstract void onApply(String value);
}
