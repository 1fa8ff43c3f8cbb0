/*
 * A message dialog that asks for confirmation before deleting one browse entry. It captures the
 * adapter entry at the given position once, at construction, and shows that entry's name under a
 * title taken from the dlg_delete string array. Only the positive button calls the subclass's
 * onApply, which can use getEntry, getPos and getBmp to act on the chosen item.
 */
package com.evlatra.cvr.flow.browse;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.evlatra.cvr.R;
import com.evlatra.cvr.activity.browse.BrowseAdapter;
import com.evlatra.cvr.activity.browse.RoadEntry;
import com.evlatra.dialog.MessageDialog;

public abstract class AskDeleteDialog
    extends MessageDialog {

    private RoadEntry entry;
    private BrowseAdapter adapter;
    private int position;

    public AskDeleteDialog(Context context, BrowseAdapter adapter, int position) {
        super(context);
        this.adapter = adapter;
        this.position = position;
        // The entry object is read once here, so later changes to the adapter do not change which
        // object this dialog holds.
        this.entry = adapter.getItem(position);
        initChildren();
    }

    protected RoadEntry getEntry() {
        return entry;
    }

    protected Bitmap getBmp() {
        // Asks the adapter for the bitmap keyed by the entry's clip path.
        return adapter.lookup(entry.dto.clip.path);
    }

    protected int getPos() {
        return position;
    }

    public abstract void onApply();

    private void initChildren() {
        // Index 0 supplies the title and index 2 the button text. The entry's name is used as the
        // message instead of index 1.
        String[] resList = getStringArray(R.array.dlg_delete);
        initChildren(resList[0], entry.dto.name, resList[2]);
    }

    private void initChildren(String top, String msg, String btns) {
        init();
        setTitle(top);
        setMessage(msg);
        setButton(btns, onButton);
    }

    private DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Any other button leaves onApply uncalled.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                onApply();
            }
        }
    };

}
