/*
 * Shows the details of one browse entry, one per line: name, clip path, size, time and dimensions.
 * The dialog icon is the entry's bitmap with an info drawable overlaid on it. The button set comes
 * from the dlg_information array and depends on whether the clip path exists as a file on the
 * device. Only the negative button reaches the subclass's onMore.
 */
package com.evlatra.cvr.flow.browse;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.activity.browse.BrowseAdapter;
import com.evlatra.cvr.activity.browse.RoadEntry;
import com.evlatra.dialog.MessageDialog;
import com.evlatra.utility.BitmapUtil;
import com.evlatra.utility.ClipUtil;
import com.evlatra.cvr.utility.FileUtils;

public abstract class InformationDialog
    extends MessageDialog {

    private BrowseAdapter adapter;
    private RoadEntry entry;

    public InformationDialog(Context context, BrowseAdapter adapter, int position) {
        super(context);
        this.adapter = adapter;
        this.entry = adapter.getItem(position);
        initChildren();
    }

    private Drawable getIcon() {
        Bitmap bmp = adapter.lookup(entry.dto.clip.path);
        int size = AppApplication.getInstance().getSize(48);
        // Overlays the info drawable on the adapter's bitmap for this clip path, at the size
        // AppApplication maps 48 to.
        return BitmapUtil.overlay(getContext(), bmp, R.drawable.ic_tool_info, size);
    }

    private void initChildren() {
        String[] resList = getStringArray(R.array.dlg_information);
        String msg = getInformation(entry);
        String custom = entry.dto.clip.path;
        // An existing local file selects the buttons at index 3; otherwise index 2 is used.
        String btns = isLocal(custom) ? resList[3] : resList[2];
        initChildren(resList[0], msg, btns);
    }

    private void initChildren(String top, String msg, String btns) {
        init();
        setTitle(top);
        setMessage(msg);
        setButton(btns, onButton);
        // The icon is set last, through the AlertDialog that getDialog returns, after init and the
        // other setters.
        setIcon(getIcon());
    }

    private void setIcon(Drawable resid) {
        getDialog().setIcon(resid);
    }

    public abstract void onMore();

    private boolean isLocal(String path) {
        return FileUtils.isExist(path);
    }

    private String getInformation(RoadEntry entry) {
        // Width and height are combined by ClipUtil.getDimension into the final line of the
        // message.
        String res = ClipUtil.getDimension(entry.dto.clip.width, entry.dto.clip.height);
        return new StringBuffer().append(entry.dto.name).append("\n").append(entry.dto.clip.path)
                .append("\n").append(entry.dto.clip.size).append("\n").append(entry.dto.clip.time)
                .append("\n").append(res).toString();
    }

    private DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The positive and neutral buttons do nothing in this listener.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                onMore();
            }
        }
    };

}
