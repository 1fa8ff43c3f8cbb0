/*
 * Holds a single AlertDialog, built in the constructor from the dialog_timelapse array, that shows
 * a four-label SwitchView between OK and Cancel. show opens it and moves the SwitchView to the
 * caller's position. OK passes the SwitchView's current position unchanged to onApply and then
 * dismisses. Cancel and the back key close the dialog without a result.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;
import com.evlatra.cvr.view.SwitchView;

/**
 * Abstract dialog that picks the time-lapse interval (off or one of three frame intervals) with a
 * SwitchView and passes the chosen position to onApply.
 */
public abstract class TimeLapseDialog {
    private Context context;
    /**
     * The array needs at least eight entries: 0 for the title, 2 for OK, 3 for Cancel and 4 to 7
     * for the labels.
     */
    private String[] resList;

    private AlertDialog dialog;
    private SwitchView switchView;

    public TimeLapseDialog(Context context) {
        this.context = context;
        this.resList = getStringArray(R.array.dialog_timelapse);
        initChildren();
    }

    public void show(int position) {
        dialog.show();
        // The position is set on every show, so a selection left by an earlier cancelled visit
        // does not persist.
        switchView.setCurrentPosition(position);
    }

    private void initChildren() {
        this.dialog = buildDialog();
        addSwitchView(dialog);
    }

    private AlertDialog buildDialog() {
        dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(resList[0]);
        dialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                resList[2],
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position is read at click time, so onApply gets the last SwitchView
                        // selection with no mapping to an interval done here.
                        int position = switchView.getCurrentPosition();
                        onApply(position);
                        dialog.dismiss();
                    }
                }
        );
        dialog.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                resList[3],
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }
        );

        // Outside taps are ignored; cancel() from the button or the back key skips onApply.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    private void addSwitchView(AlertDialog dialog) {
        int margin = getSize(20);
        int adjust = margin / 2;

        this.switchView = new SwitchView(context);
        // Entries 4 to 7 are the four option labels, the same entries the row status reads.
        this.switchView.setLabels(
                resList[4],
                resList[5],
                resList[6],
                resList[7]);
        dialog.setView(this.switchView, margin, adjust, margin, adjust);
    }

    private int getSize(int dp) {
        // Converts dp to px: at density 1.5, 20 dp becomes 30 px, giving 30 px sides and 15 px top
        // and bottom.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private String[] getStringArray(int resId) {
        return context.getResources().getStringArray(resId);
    }

    public abstract void onApply(int position);
}
