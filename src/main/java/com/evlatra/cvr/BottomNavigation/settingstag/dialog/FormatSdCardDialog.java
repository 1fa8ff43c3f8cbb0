/*
 * Confirms formatting of the SD card. The positive button stays disabled until the user taps an
 * acceptance button, and it then calls onApply. ModelUtils.isNewCommandSet chooses which label
 * array is used. The acceptance state lives in isAccept for the life of the object, so showing the
 * dialog again keeps the last choice. show must run before any tap because it fetches the positive
 * button that setEnabled writes to.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;
import com.evlatra.cvr.utility.ModelUtils;
import com.evlatra.cvr.view.AcceptButton;

public abstract class FormatSdCardDialog {
    private Context context;
    /**
     * Index 0 is the title, 1 the acceptance button text, 2 the positive label and 3 the negative
     * label.
     */
    private String[] resList;
    /**
     * Starts false, so the first show disables the positive button.
     */
    private boolean isAccept;

    private AlertDialog dialog;
    private Button button;
    private AcceptButton accept;

    public FormatSdCardDialog(Context context) {
        this.context = context;
        if (ModelUtils.isNewCommandSet()) {
            this.resList = getStringArray(R.array.dialog_format_sdcard_and_reopen);
        } else {
            this.resList = getStringArray(R.array.dialog_format_sdcard);
        }
        initChildren();
    }

    public void show() {
        this.dialog.show();
        this.button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The button is fetched first because setEnabled writes to it.
        setEnabled(isAccept ? true : false);
    }

    private void initChildren() {
        this.dialog = buildDialog();
        addAcceptButton(dialog);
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
                        onApply();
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

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    private void addAcceptButton(AlertDialog dialog) {
        int margin = getSize(20);
        int adjust = margin / 2;

        this.accept = new AcceptButton(context);
        this.accept.setText(resList[1]);
        this.accept.setOnTapListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state, so a second tap disables the positive button again.
                isAccept = !isAccept;
                setEnabled(isAccept ? true : false);
            }
        });
        dialog.setView(this.accept, margin, adjust, margin, adjust);
    }

    /**
     * Keeps the acceptance button and the positive button in the same enabled state.
     */
    private void setEnabled(boolean isAccept) {
        this.accept.setEnabled(isAccept);
        this.button.setEnabled(isAccept);
    }

    private int getSize(int dp) {
        // Rounds dp times density; 20 dp at density 2.0 is 40 px, and the top and bottom spacing
        // is half of that.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private String[] getStringArray(int resId) {
        return context.getResources().getStringArray(resId);
    }

    public abstract void onApply();
}
