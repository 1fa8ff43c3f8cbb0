/*
 * Shows a DriverFatigueAlertView with five labels inside a modal dialog built once in the
 * constructor from R.array.dialog_driver_fatigue_alert. show() opens the dialog and sets the view
 * to the given position. The positive button sends the view's current position to the subclass
 * through onApply and then dismisses; negative, or back, cancels without a callback.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;
import com.evlatra.cvr.view.DriverFatigueAlertView;

public abstract class DriverFatigueAlertDialog {
    private String[] resList;
    private Context context;

    private AlertDialog dialog;
    private DriverFatigueAlertView driverFatigueAlertView;

    public DriverFatigueAlertDialog(Context context) {
        this.context = context;
        // Indices 0, 2 and 3 hold the title and button labels and 4 to 8 the view's labels, so the
        // array needs at least nine strings.
        this.resList = getStringArray(R.array.dialog_driver_fatigue_alert);

        initChildren();
    }

    public void show(int value) {
        dialog.show();
        driverFatigueAlertView.setCurrentPosition(value);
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
                // Reads the view's position when the button is pressed, so onApply reflects the
                // user's last choice.
                onApply(driverFatigueAlertView.getCurrentPosition());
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

        driverFatigueAlertView = new DriverFatigueAlertView(context);
        driverFatigueAlertView.setLabels(resList[4], resList[5], resList[6], resList[7], resList[8]);
        dialog.setView(driverFatigueAlertView, px20, px10, px20, px10);
    }

    private int getSize(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private String[] getStringArray(int id) {
        return context.getResources().getStringArray(id);
    }

    public abstract void onApply(int value);
}
