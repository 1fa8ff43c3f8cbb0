/*
 * Builds one AlertDialog from the dialog_video_length array, holding a three-label SwitchView with
 * OK and Cancel. show opens it and selects value as a SwitchView position. OK passes the current
 * position straight back through onApply and dismisses, so the value going in and the value coming
 * out use the same position numbering.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;
import com.evlatra.cvr.view.SwitchView;

/**
 * Three-choice switch dialog for the video length. resList gives the title at 0, the buttons at 2
 * and 3, and the option labels at 4 to 6.
 */
public abstract class VideoLengthDialog {
    private String[] resList;
    private Context context;

    private AlertDialog dialog;
    private SwitchView switchView;

    public VideoLengthDialog(Context context) {
        this.context = context;
        this.resList = getStringArray(R.array.dialog_video_length);

        // resList must be loaded before initChildren, because building the dialog reads its
        // entries.
        initChildren();
    }

    public void show(int value) {
        dialog.show();
        switchView.setCurrentPosition(value);
    }

    private void initChildren() {
        dialog = buildDialog();
        addSwitchView(dialog);
    }

    private AlertDialog buildDialog() {
        dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(resList[0]);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, resList[2], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                // The position goes to onApply as is, so the caller's values must follow the label
                // order at entries 4 to 6.
                onApply(switchView.getCurrentPosition());
                di.dismiss();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, resList[3], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                di.cancel();
            }
        });
        // Only Cancel or the back key dismisses without onApply; taps outside are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    private void addSwitchView(AlertDialog dialog) {
        int px20 = getSize(20);
        // This is half the side padding: 20 dp at density 3 gives 60 px sides and 30 px top and
        // bottom.
        int px10 = px20 / 2;

        switchView = new SwitchView(context);
        switchView.setLabels(resList[4], resList[5], resList[6]);
        dialog.setView(switchView, px20, px10, px20, px10);
    }

    private int getSize(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private String[] getStringArray(int id) {
        return context.getResources().getStringArray(id);
    }

    public abstract void onApply(int value);
}
