package app.wifi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;

import app.browser.DialogFactory;
import app.picker.PickerBase;
import app.device.DeviceConfig;
import app.dialog.DialogCancelListener;
import app.settings.SettingsDialogClickListener;
import app.ui.quality.WifiCredentialsView;
import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog for entering a WiFi password; derived classes handle the result in onConfirm.
 */
public abstract class WifiPasswordDialog extends PickerBase {
    public WifiCredentialsView wifiInput;
    public Button okButton;

    /**
     * Holds the SSID and the password shown in the dialog.
     */
    public static final class WifiCredentials {
        public String password;
        public String ssid;

        public WifiCredentials(String ssid, String password) {
            Intrinsics.checkNotNullParameter(ssid, "ssid");
            this.ssid = ssid;
            this.password = password;
        }
    }

    public AlertDialog dialog;
    public Context context;

    /**
     * Main constructor. Creates a dialog that allows the user to enter a WiFi password and confirm it.
     *
     * @param context the dialog context.
     */
    public WifiPasswordDialog(Context context) {
        super(11);
        this.context = context;
        //create dialog
        this.dialog = DialogFactory.createAlertDialog(context);
        this.dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new SettingsDialogClickListener(WifiPasswordDialog.this));

        if (this.dialog != null) {
            this.dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), DialogCancelListener.CANCEL_11);
        }
        if (this.dialog != null) {
            this.dialog.setCanceledOnTouchOutside(false);
        }
        if (this.dialog != null) {
            this.dialog.setCancelable(true);
        }
        //set dialog main view
        int padding = dpToPx(context, 20);
        int spacing = padding / 2;
        this.wifiInput = new WifiCredentialsView(context, DeviceConfig.vendor);
        // Lets the view enable or disable the OK button as the password becomes valid or invalid.
        this.wifiInput.setOnEditListener(new ButtonEnableListener(this));
        // The password must be 8 to 12 characters long.
        this.wifiInput.getPassEdit().setOnTextListener(new SsidPasswordValidator(this.wifiInput));
        if (dialog != null) {
            this.dialog.setView(this.wifiInput, padding, spacing, padding, spacing);
        }
    }

    /**
     * The OK button is looked up here rather than in the constructor, since AlertDialog buttons
     * exist only once the dialog is shown; the state of the filled-in credentials is applied to it
     * then.
     */
    public final void showCredentials(WifiPasswordDialog.WifiCredentials credentials) {
        AlertDialog alertDone = this.dialog;
        String msg = null;
        if (alertDone != null) {
            //ask for a password while none is set
            if (Intrinsics.areEqual(credentials.password, "")) {
                msg = this.context.getResources().getString(R.string.please_enter_wifi_password, "12345678");
            } else {
                msg = this.context.getResources().getString(R.string.wifi);
            }

            alertDone.setTitle(msg);
        }

        //fill in the view from the credentials
        if (this.wifiInput != null) {
            this.wifiInput.setSsid(credentials.ssid);
        }

        if (this.wifiInput != null) {
            this.wifiInput.setPass(credentials.password);
        }

        // Shown only after the fields are filled, so the first frame already has the credentials.
        Dialog alertDialog = this.dialog;
        if (alertDialog != null) {
            alertDialog.show();
        }
        alertDone = this.dialog;
        this.okButton = alertDone == null ? null : alertDone.getButton(-1);
        WifiCredentialsView.applyEnabledState(this.wifiInput);
    }

    /**
     * Confirms the entered SSID and password. Implemented by derived classes
     * to process the WiFi credentials.
     *
     * @param credentials changed credentials
     */
    public abstract void onConfirm(WifiPasswordDialog.WifiCredentials credentials);
}
