package com.evlatra.cvr.BottomNavigation.settingstag.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;
import com.evlatra.cvr.view.SwitchView;

/**
 * Abstract dialog that picks the video stamp of an Altek device: off, time, GPS or both. The
 * values are those of the stamp tasks, -1 for off and 0 to 2 for time, GPS and both, so each sits
 * one position after its value in the SwitchView.
 */
public abstract class VideoStampDialog {
    private Context context;
    private String[] resList;

    private AlertDialog dialog;
    private SwitchView switchView;

    public VideoStampDialog(Context context) {
        this.context = context;
        this.resList = getStringArray(R.array.dialog_video_stamp_altek);
        initChildren();
    }

    public void show(int value) {
        dialog.show();
        // Shifts the stamp value to a switch position: -1 (off) shows the first label, 2 (both)
        // the fourth.
        switchView.setCurrentPosition(value + 1);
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
                        // Undoes the shift in show: position 0 gives -1 for off, position 3 gives
                        // 2. The two offsets must change together.
                        int value = switchView.getCurrentPosition() - 1;
                        onApply(value);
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

        // Outside touches are ignored; back still cancels, and cancel never calls onApply.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    private void addSwitchView(AlertDialog dialog) {
        // 20 dp side and 10 dp vertical margins, e.g. 40 and 20 px at density 2.
        int margin = getSize(20);
        int adjust = margin / 2;

        this.switchView = new SwitchView(context);
        // Entries 4 to 7 label off, time, GPS and both, the same entries the row status reads.
        this.switchView.setLabels(
                resList[4],
                resList[5],
                resList[6],
                resList[7]);
        dialog.setView(this.switchView, margin, adjust, margin, adjust);
    }

    private int getSize(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private String[] getStringArray(int resId) {
        return context.getResources().getStringArray(resId);
    }

    /**
     * Receives a stamp value from -1 to 2, not a switch position.
     */
    public abstract void onApply(int value);
}
