/*
 * Shows a notice comparing two byte counts, for example a needed size against the available space.
 * Both values are turned into text by ToolUtil.getByte and inserted into the message pattern at
 * dlg_space index 1, under the title at index 0 and the buttons at index 2.
 */
package com.evlatra.cvr.flow.settings;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.dialog.MessageDialog;
import com.evlatra.utility.ToolUtil;

public class AskSpaceDialog extends MessageDialog {
    
    private int size;
    private long space;
    
    public AskSpaceDialog(Context context, int size, long space) {
        super(context);
        this.size = size;
        this.space = space;
        initChildren();
    }
    
    private void initChildren() {
        String[] resList = getStringArray(R.array.dlg_space);
        String fwSize = ToolUtil.getByte(size);
        String drSpace = ToolUtil.getByte(space);
        // resList[1] is used as a format pattern that takes two string arguments in order: the
        // formatted size first, then the formatted space.
        resList[1] = String.format(resList[1], fwSize, drSpace);
        initChildren(resList[0], resList[1], resList[2]);
    }
    
    private void initChildren(String top, String msg, String btns) {
        init();
        setTitle(top);
        setMessage(msg);
        // With a null listener this class runs no callback on any button press.
        setButton(btns, null);
    }

}
