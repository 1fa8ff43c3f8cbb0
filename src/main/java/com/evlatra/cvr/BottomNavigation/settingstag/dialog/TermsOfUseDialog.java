/*
 * Builds a cancellable AlertDialog once, in the constructor, with a single OK button and a
 * WebTextView body loaded from the dialog_terms_of_use array. show only opens that prebuilt
 * dialog. OK just dismisses it, and no result is passed anywhere.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;
import com.evlatra.cvr.view.WebTextView;

/**
 * Dialog that shows the bundled terms of use. resList gives the title at 0, the button at 2 and
 * the asset page at 3.
 */
public class TermsOfUseDialog {
    private Context context;
    /**
     * The array needs at least four entries, or building the dialog throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] resList;

    private AlertDialog dialog;

    public TermsOfUseDialog(Context context) {
        this.context = context;
        this.resList = getStringArray(R.array.dialog_terms_of_use);
        initChildren();
    }

    public void show() {
        dialog.show();
    }

    private void initChildren() {
        this.dialog = buildDialog();
        addWebTextView(dialog);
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
                        dialog.dismiss();
                    }
                }
        );
        // The back key closes the dialog.
        dialog.setCancelable(true);
        return dialog;
    }

    private void addWebTextView(AlertDialog dialog) {
        // Padding is 20 dp left and right and 10 dp top and bottom, converted to pixels by
        // getSize.
        int margin = getSize(20);
        int adjust = margin / 2;

        WebTextView webTextView = new WebTextView(context);
        // The page is loaded once here; show does not load it again.
        webTextView.load(resList[3]);
        dialog.setView(webTextView, margin, adjust, margin, adjust);
    }

    private int getSize(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private String[] getStringArray(int resId) {
        return context.getResources().getStringArray(resId);
    }
}
