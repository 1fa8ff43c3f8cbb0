/*
 * Shows a multi-choice list of stamp options from cfg_video_stamp, preset from two flags held in
 * checkArray, time first and GPS second. Checkbox clicks update the matching flag, and OK passes
 * both flags as "true" or "false" strings to the abstract onApply.
 */
package com.evlatra.cvr.flow.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.dialog.MultiChoiceDialog;

/**
 * A Dialog for choosing video stamp used in setting item.
 */
public abstract class VideoStampDialog extends MultiChoiceDialog {

    /* settings index */
    private int position;

    /* time | gps */
    private boolean[] checkArray;

    public VideoStampDialog(Context context, int position, boolean timeStamp, boolean gpsStamp) {
        super(context);
        // Array order fixes the mapping: row 0 of cfg_video_stamp edits the time flag and row 1
        // the GPS flag.
        this.checkArray = new boolean[] { timeStamp, gpsStamp };
        this.position = position;
        this.initChildren();
    }

    /**
     * Initialize children view.
     *
     */
    private void initChildren() {
        String[] list = getStringArray(R.array.cfg_video_stamp);
        String top = getStringArray(R.array.settings_text)[position];
        String btns = getString(R.string.btn_ok_cancel);

        initChildren(top, list, btns);
    }

    /**
     * Initialize children view.
     *
     */
    private void initChildren(String top, String[] list, String btns) {
        this.initAndSetChoices(list, checkArray, onChecks);
        this.setTitle(top);
        this.setButton(btns, onButton);
    }

    /* get current checked value */
    private DialogInterface.OnMultiChoiceClickListener onChecks = new DialogInterface.OnMultiChoiceClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            // Clicks on any row past index 1 are ignored, so only the first two rows affect what
            // onApply receives.
            if (-1 < which && which < checkArray.length) {
                checkArray[which] = isChecked;
            }
        }
    };

    /* set Ok button */
    private DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface d, int which) {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                // For example, time on and GPS off give onApply("true", "false").
                String timeStamp = String.valueOf(checkArray[0]);
                String gpsStamp = String.valueOf(checkArray[1]);
                onApply(timeStamp, gpsStamp);
            }
        }
    };

    public abstract void onApply(String timeStamp, String gpsStamp);
}
