/*
 * Builds an alert dialog once in the constructor, holding a view that picks a resolution and a
 * frame rate. Its texts come from one string array: title, confirm and cancel labels, and the four
 * option labels. show opens it at a given pair; the confirm button reads the view's current pair
 * and passes it to onApply. A subclass supplies onApply; cancelling passes nothing.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;
import com.evlatra.cvr.data.ResolutionFps;
import com.evlatra.cvr.view.ResolutionWithFpsView;

/**
 * Abstract dialog that picks a resolution and a frame rate together and passes the pair to
 * onApply. The forward collision and lane departure values, 0 when not given, let the view refuse
 * the frame rates those features rule out.
 */
public abstract class ResolutionDialogWithFPS {
    private Context context;
    private String[] resList;
    private int fcws;
    private int ldws;

    private AlertDialog dialog;
    private ResolutionWithFpsView resolutionWithFpsView;

    public ResolutionDialogWithFPS(Context context) {
        this(context, 0, 0);
    }

    public ResolutionDialogWithFPS(Context context, int fcws, int ldws) {
        this.context = context;
        this.fcws = fcws;
        this.ldws = ldws;
        // Entries 0, 2 and 3 give the title and the two button labels and 4 to 7 the option
        // labels, so the array needs at least eight entries.
        this.resList = getStringArray(R.array.dialog_resolution_with_fps);
        // Builds the dialog now, so show can be called any number of times on the same dialog and
        // view.
        initChildren();
    }

    public void show(ResolutionFps position) {
        dialog.show();
        // The pair is set after show, on the view the dialog already holds.
        resolutionWithFpsView.setCurrentPosition(position);
    }

    private void initChildren() {
        this.dialog = buildDialog();
        addResolutionWithFpsView(dialog);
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
                        // Reads the view at the moment of the press, so onApply gets what is on
                        // screen.
                        ResolutionFps position = resolutionWithFpsView.getCurrentPosition();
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
                        // Cancelling closes the dialog without calling onApply.
                        dialog.cancel();
                    }
                }
        );

        // Touches outside never close it, but back still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    private void addResolutionWithFpsView(AlertDialog dialog) {
        // With a density of 2.0, margin is 40 px on the left and right and adjust 20 px on the top
        // and bottom.
        int margin = getSize(20);
        int adjust = margin / 2;

        this.resolutionWithFpsView = new ResolutionWithFpsView(context, fcws, ldws);
        // Entries 4 and 5 are the two resolutions, 6 and 7 the two frame rates, the same entries
        // the row status reads.
        this.resolutionWithFpsView.setLabels(
                resList[4],
                resList[5],
                resList[6],
                resList[7]);
        dialog.setView(this.resolutionWithFpsView, margin, adjust, margin, adjust);
    }

    private int getSize(int dp) {
        // Converts dp to pixels by the screen density and rounds to the nearest pixel, e.g. 20 dp
        // at 1.5 gives 30 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private String[] getStringArray(int resId) {
        return context.getResources().getStringArray(resId);
    }

    public abstract void onApply(ResolutionFps position);
}
