/*
 * Puts a DateTimeFormatView inside a modal dialog built once in the constructor. On the positive
 * button it passes the view's current DateTime to the subclass's onApply. show() opens the dialog
 * and loads the given DateTime into the view; cancel or back closes it with no callback, and
 * touching outside does nothing.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;
import com.evlatra.cvr.data.DateTime;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.view.DateTimeFormatView;

public abstract class DateTimeFormatDialog {
    private String[] resList;
    private Context context;

    private AlertDialog dialog;
    private DateTimeFormatView formatView;

    public DateTimeFormatDialog(Context context) {
        this.context = context;
        // The array needs at least nine entries: 0, 2 and 3 for the title and buttons, and 4 to 8
        // for the view's five labels.
        this.resList = getStringArray(R.array.dialog_date_time);

        initChildren();
    }

    public void show(DateTime value) {
        dialog.show();
        formatView.setCurrentPosition(value);
    }

    private void initChildren() {
        dialog = buildDialog();
        addFormatView(dialog);
    }

    private AlertDialog buildDialog() {
        dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(resList[0]);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, resList[2], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                // Both device branches pass the same value. On a device that matches neither
                // check, onApply is skipped, yet the dialog still dismisses.
                if(AppUtils.isNovatekDevice()){
                    onApply(formatView.getCurrentPosition());
                }else if(AppUtils.isAltekDevice()){
                    onApply(formatView.getCurrentPosition());
                }

                di.dismiss();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, resList[3], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                di.cancel();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    private void addFormatView(AlertDialog dialog) {
        int px20 = getSize(20);
        int px10 = px20 / 2;

        formatView = new DateTimeFormatView(context);
        // The five labels are handed over in array order, 4 through 8, so reordering the resource
        // array reorders them in the view.
        formatView.setLabels(resList[4], resList[5], resList[6], resList[7], resList[8]);
        dialog.setView(formatView, px20, px10, px20, px10);
    }

    private int getSize(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private String[] getStringArray(int id) {
        return context.getResources().getStringArray(id);
    }

    public abstract void onApply(DateTime value);
}
