/*
 * Shows a dialog for editing a Wi-Fi SSID and password and hands the edited pair to the subclass's
 * onApply. The constructor reads the labels, builds the dialog and places an EditWifiView inside
 * it. show then displays the dialog and fills the fields from a WifiSsidPass. The positive button
 * is taken from the dialog only inside show, because an AlertDialog creates its buttons when first
 * shown. The edit listener writes to that button, so show must run before any edit callback.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;
import com.evlatra.cvr.data.WifiSsidPass;
import com.evlatra.cvr.view.EditWifiView;

public abstract class EditWifiDialog {
    private Context context;
    /**
     * Labels read from the string array: index 0 is the title, 2 the positive button and 3 the
     * negative button; index 1 is not read here.
     */
    private String[] resList;

    private AlertDialog dialog;
    private Button button;
    private EditWifiView editWifiView;

    public EditWifiDialog(Context context) {
        this.context = context;
        this.resList = getStringArray(R.array.dialog_edit_wifi);
        initChildren();
    }

    public void show(WifiSsidPass ssidPass) {
        this.dialog.show();
        this.button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        this.editWifiView.setSsid(ssidPass.ssid);
        this.editWifiView.setPass(ssidPass.pass);
    }

    private void initChildren() {
        this.dialog = buildDialog();
        addEditWifiView(dialog);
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
                        // The SSID and password are read from the view at click time, so they are
                        // the edited values, not the WifiSsidPass passed to show.
                        onApply(getWifiSsidPass());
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
                        // cancel rather than dismiss, so any cancel listener on the dialog runs;
                        // onApply is not called on this path.
                        dialog.cancel();
                    }
                }
        );

        // The back key still cancels the dialog, but a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    private void addEditWifiView(AlertDialog dialog) {
        // At density 2.0 this gives 40 px side spacing and 20 px top and bottom spacing around the
        // view.
        int margin = getSize(20);
        int adjust = margin / 2;

        this.editWifiView = new EditWifiView(context);
        this.editWifiView.setOnEditListener(new EditWifiView.OnEditListener() {
            @Override
            public void onEditChanged(boolean invalid) {
                button.setEnabled(invalid);
            }
        });
        dialog.setView(this.editWifiView, margin, adjust, margin, adjust);
    }

    /**
     * Converts dp to whole pixels by rounding dp times the screen density; for example, 20 dp at
     * density 1.5 gives 30 px.
     */
    private int getSize(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private String[] getStringArray(int resId) {
        return context.getResources().getStringArray(resId);
    }

    private WifiSsidPass getWifiSsidPass() {
        String ssid = this.editWifiView.getSsid();
        String pass = this.editWifiView.getPass();
        return new WifiSsidPass(ssid, pass);
    }

    public abstract void onApply(WifiSsidPass ssidPass);
}
