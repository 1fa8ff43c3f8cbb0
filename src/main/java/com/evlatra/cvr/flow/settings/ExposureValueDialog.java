/*
 * Presents exposure steps from -2 to +2 in a picker and converts between the stored index passed
 * in and the picker position. The constructor maps the incoming index to a pick and builds the
 * nine labels. Picking a value only updates pick. OK maps pick back to an index and sends it as
 * text to the subclass's onApply.
 */
package com.evlatra.cvr.flow.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.dialog.PickerDialog;

public abstract class ExposureValueDialog extends PickerDialog {
    
    /**
     * 0.5 is exact in binary floating point, so repeated addition lands exactly on 2.0 and the
     * loop produces nine values.
     */
    private static final float halfStep = .5f;
    
    private int position;
    private int pick;
    
    public ExposureValueDialog(Context context, int position, int index) {
        super(context);
        this.position = position;
        this.pick = convertIndexToPick(index);
        initChildren();
    }
    
    private void initChildren() {
        String[] list = buildExposureList(-2.0f, 2.0f);
        String top = getStringArray(R.array.settings_text)[position];
        String btns = getString(R.string.btn_ok_cancel);
        initChildren(top, list, btns);
    }
    
    private void initChildren(String top, String[] list, String btns) {
        initAndSetPicker(list, pick, onPick);
        setTitle(top);
        setButton(btns, onButton);
    }
    
    private String[] buildExposureList(float min, float max) {
        return buildExposureList(min, max, halfStep);
    }
    
    private String[] buildExposureList(float min, float max, float step) {
        StringBuffer buf = new StringBuffer();
        // Each value is appended with a plus sign when positive and followed by a comma; 0.0 gets
        // no sign, because the test is strictly greater than zero.
        for(float ev = min; ev <= max; ev += step) {
            if(ev > 0) {
                buf.append("+");
            }
            buf.append(ev).append(",");
        }

        // Removing ".0" turns "-2.0" into "-2" and "0.0" into "0" while leaving "-1.5" alone.
        // Splitting drops the trailing empty entry, giving -2, -1.5, -1, -0.5, 0, +0.5, +1, +1.5,
        // +2.
        String PATTERN = "\\.0";
        return buf.toString().replaceAll(PATTERN, "").split(",");
    }
    
    private int convertIndexToPick(int index) {
        return convertIndexToPickByHalfStep(index);
    }
    
    private int convertPickToIndex(int pick) {
        return convertPickToIndexByHalfStep(pick);
    }
    
    /**
     * This maps stored indexes to positions in the nine labels: 4 gives -2 at pick 0, 8 gives
     * -1.5, 2 gives -1, 6 gives -0.5, 5 gives +0.5, 1 gives +1, 7 gives +1.5 and 3 gives +2 at
     * pick 8. Any other index, including 0, gives pick 4, which is "0".
     */
    private int convertIndexToPickByHalfStep(int index) {
        int result = 1;
        if(4 == index) {
            result = 0;
        } else if(8 == index) {
            result = 1;
        } else if(2 == index) {
            result = 2;
        } else if(6 == index) {
            result = 3;
        } else if(5 == index) {
            result = 5;
        } else if(1 == index) {
            result = 6;
        } else if(7 == index) {
            result = 7;
        } else if(3 == index) {
            result = 8;
        } else {
            result = 4;
        }
        return result;
    }
    
    /**
     * This is the exact inverse of the index-to-pick table, so pick 4 ("0") and any unlisted pick
     * return index 0; for example, pick 6 (+1) returns index 1.
     */
    private int convertPickToIndexByHalfStep(int pick) {
        int result = 2;
        if(pick == 0) {
            result = 4;
        } else if(1 == pick) {
            result = 8;
        } else if(2 == pick) {
            result = 2;
        } else if(3 == pick) {
            result = 6;
        } else if(5 == pick) {
            result = 5;
        } else if(6 == pick) {
            result = 1;
        } else if(7 == pick) {
            result = 7;
        } else if(8 == pick) {
            result = 3;
        } else {
            result = 0;
        }
        return result;
    }
    
    private DialogInterface.OnClickListener onPick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            pick = which;
        }
    };
    
    private DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if(which == DialogInterface.BUTTON_POSITIVE) {
                // For example, opening with index 8 shows -1.5; choosing +1.5 at pick 7 sends "7".
                int index = convertPickToIndex(pick);
                onApply(String.valueOf(index));
            }
        }
    };
    
    public abstract void onApply(String value);

}
