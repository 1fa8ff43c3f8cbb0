/*
 * Builds one AlertDialog in the constructor, with a two-label SelectView and OK and Cancel
 * buttons, all text coming from the dialog_speed_unit string array. show opens that same dialog
 * and then moves the SelectView to the caller's position. OK reads the SelectView position at
 * click time, hands it to the subclass's onApply and dismisses. Cancel and the back key close the
 * dialog without calling onApply. The dialog and SelectView are built once, so repeated show calls
 * reuse them.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;
import com.evlatra.cvr.view.SelectView;

/**
 * Abstract dialog that picks one of two speed units and passes the position to onApply.
 */
public abstract class SpeedUnitDialog {
    private Context context;
    /**
     * Entries read are 0 for the title, 2 and 3 for OK and Cancel, and 4 and 5 for the two
     * choices. An array with fewer than six entries makes construction throw
     * ArrayIndexOutOfBoundsException.
     */
    private String[] resList;

    private AlertDialog dialog;
    private SelectView selectView;

    public SpeedUnitDialog(Context context) {
        this.context = context;
        this.resList = getStringArray(R.array.dialog_speed_unit);
        initChildren();
    }

    public void show(int position) {
        dialog.show();
        // The position is set on every show, so a choice left behind by a cancelled visit does not
        // carry over.
        selectView.setCurrentPosition(position);
    }

    private void initChildren() {
        this.dialog = buildDialog();
        addSelectView(dialog);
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
                        int position = selectView.getCurrentPosition();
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

        // Outside taps are ignored, but back still cancels; neither path reaches onApply.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    private void addSelectView(AlertDialog dialog) {
        // Sides get 20 dp and top and bottom get half of it: at density 2.625, 20 dp rounds 52.5
        // to 53 px, and adjust is 26 px by integer division.
        int margin = getSize(20);
        int adjust = margin / 2;

        this.selectView = new SelectView(context);
        this.selectView.setLabels(
                resList[4],
                resList[5]
        );
        dialog.setView(this.selectView, margin, adjust, margin, adjust);
    }

    private int getSize(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private String[] getStringArray(int resId) {
        return context.getResources().getStringArray(resId);
    }

    public abstract void onApply(int position);
}
