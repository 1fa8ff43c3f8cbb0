package app.wifi.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;

import app.browser.DialogFactory;
import app.picker.PickerBase;
import app.device.DeviceConfig;
import app.dialog.DialogCancelListener;
import app.settings.SettingsDialogClickListener;
import app.ui.quality.WifiCredentialsView;

/**
 * Base class for an alert dialog that shows a {@link WifiCredentialsView} as its view.
 */
public abstract class BaseAlertDialog extends PickerBase {
  public Context context;
  public AlertDialog dialog;
  public WifiCredentialsView contentView;

  /**
   * Constructor. Creates the dialog with OK and Cancel buttons and the SSID view.
   *
   * @param context the dialog context.
   */
  public BaseAlertDialog(Context context) {
    super(11);
    this.context = context;

    //configure dialog
    AlertDialog current = DialogFactory.createAlertDialog(context);
    this.dialog = current;
    current.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this));

    current = this.dialog;
    if (current != null) {
      current.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getResources().getString(R.string.cancel), DialogCancelListener.CANCEL_10);
    }

    current = this.dialog;
    if (current != null) {
      // Touching outside does not dismiss, while the back key still cancels.
      current.setCanceledOnTouchOutside(false);
    }

    current = this.dialog;
    if (current != null) {
      current.setCancelable(true);
    }

    AlertDialog configured = this.dialog;
    // Horizontal padding is 20 dp and vertical padding half of it, e.g. 60 px and 30 px at a
    // density of 3.
    int padding = dpToPx(this.context, 20);
    int spacing = padding / 2;
    //init item view with the vendor of the device
    this.contentView = new WifiCredentialsView(this.context, DeviceConfig.vendor);
    if (configured != null) {
      configured.setView(this.contentView, padding, spacing, padding, spacing);
    }

    this.dialog = configured;
  }
}
