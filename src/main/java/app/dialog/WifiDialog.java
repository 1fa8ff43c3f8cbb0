/*
 * Builds a Wi-Fi credentials dialog entirely in the constructor. It gets an AlertDialog from
 * DialogFactory titled wifi, adds an OK button handled by a SettingsDialogClickListener on this
 * object and a Cancel button using DIALOG_CANCEL_9, and sets a WifiCredentialsView as padded
 * content. The view is created with DeviceConfig.vendor and reports edits through an
 * EnabledListener, which toggles the button field.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;

import app.picker.PickerBase;
import app.browser.DialogClickListener;
import app.browser.DialogFactory;
import app.device.DeviceConfig;
import app.settings.SettingsDialogClickListener;
import app.ui.quality.WifiCredentialsView;

public abstract class WifiDialog extends PickerBase {
    /**
     * Enabled or disabled by EnabledListener when the credentials view reports a change; while
     * this is null, those reports are ignored.
     */
    public Button button;
    public Context context;
    public AlertDialog dialog;
    public WifiCredentialsView editView;

    public WifiDialog(Context context) {
        super(11);
        this.context = context;
        AlertDialog alertDialog = DialogFactory.createAlertDialog(this.context);
        this.dialog = alertDialog;
        DialogUtils.setDialogTitle(this.context, R.string.wifi, alertDialog);

        // One local serves both setButton calls, so both are skipped together when DialogFactory
        // returns null.
        AlertDialog buttonDialog = dialog;

        if (buttonDialog != null) {
            buttonDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this));
        }

        if (buttonDialog != null) {
            buttonDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getResources().getString(R.string.cancel), DialogClickListener.DIALOG_CANCEL_9);
        }

        Dialog touchDialog = this.dialog;
        if (touchDialog != null) {
            touchDialog.setCanceledOnTouchOutside(false);
        }

        Dialog cancelableDialog = this.dialog;
        if (cancelableDialog != null) {
            cancelableDialog.setCancelable(true);
        }

        AlertDialog viewDialog = this.dialog;
        this.dialog = viewDialog;
        // Side spacing is 20 dp converted by dpToPx, and top and bottom spacing is half that,
        // rounded down by integer division.
        int padding = dpToPx(this.context, 20);
        int halfPadding = padding / 2;

        Context viewContext = this.context;
        DeviceConfig deviceConfig = DeviceConfig.INSTANCE;
        String vendor = DeviceConfig.vendor;
        WifiCredentialsView wifiCredentialsView = new WifiCredentialsView(viewContext, vendor);
        this.editView = wifiCredentialsView;
        wifiCredentialsView.setOnEditListener(new EnabledListener(this));

        if (viewDialog != null) {
            viewDialog.setView(this.editView, padding, halfPadding, padding, halfPadding);
        }
    }
}
