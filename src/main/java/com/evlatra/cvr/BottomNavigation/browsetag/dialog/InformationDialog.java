package com.evlatra.cvr.BottomNavigation.browsetag.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.BottomNavigation.browsetag.BrowseInfo;
import com.evlatra.cvr.R;

/**
 * Shows the details of one file: its time as title, then name, size, dimension and duration, one
 * a line.
 */
public class InformationDialog {

    private Context context;

    public InformationDialog(Context context) {
        this.context = context;
    }

    public void show(BrowseInfo info) {
        // With a null listener, OK only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(info.title)
                .setMessage(getInformation(info))
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    private String getInformation(BrowseInfo info) {
        // Fields are joined in a fixed order, one per line. The size is shown as given,
        // unformatted, and a null String field prints as "null".
        return new StringBuffer().append(info.message).append("\n").append(info.sizeInBytes)
                .append("\n").append(info.dimension).append("\n").append(info.duration).toString();
    }
}
