/*
 * Lets the user pick a resolution in a SelectView and reports the chosen position to onApply.
 * Unlike the label-only dialogs, the option labels come from the caller's resolutions array, and
 * the string resource supplies only the title and button labels. The constructor builds the
 * dialog, adds the view and then labels it. show displays the dialog and moves the view to the
 * given position. The position is read from the view only when the positive button is clicked.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;
import com.evlatra.cvr.view.SelectView;

public abstract class ResolutionDialog {
    private Context context;
    private String[] resList;
    /**
     * Kept as passed in; only its first two entries become option labels.
     */
    private String[] resolutions;

    private AlertDialog dialog;
    private SelectView selectView;

    public ResolutionDialog(Context context, String[] resolutions) {
        this.context = context;
        this.resolutions = resolutions;
        this.resList = getStringArray(R.array.dialog_resolution);
        initChildren();
    }

    public void show(int position) {
        dialog.show();
        selectView.setCurrentPosition(position);
    }

    private void initChildren() {
        this.dialog = buildDialog();
        addSelectView(dialog);
        // Runs after addSelectView because it writes to the view that call creates.
        setSelectView(resolutions);
    }

    private AlertDialog buildDialog() {
        dialog = new AlertDialog.Builder(context).create();
        // Only indexes 0, 2 and 3 of the resource array are read here.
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

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    private void addSelectView(AlertDialog dialog) {
        int margin = getSize(20);
        int adjust = margin / 2;

        this.selectView = new SelectView(context);
        dialog.setView(this.selectView, margin, adjust, margin, adjust);
    }

    private void setSelectView(String[] strings) {
        // Labels are set only when exactly two resolutions are given; with any other count this
        // class sets no labels on the view.
        if(strings.length == 2) {
            this.selectView.setLabels(
                    strings[0],
                    strings[1]
            );
        }
    }

    private int getSize(int dp) {
        // Rounds dp times density; 20 dp at density 1.5 is 30 px, and the top and bottom spacing
        // is half of that.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private String[] getStringArray(int resId) {
        return context.getResources().getStringArray(resId);
    }

    public abstract void onApply(int position);
}
