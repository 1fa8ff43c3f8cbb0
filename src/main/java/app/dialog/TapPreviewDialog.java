/*
 * Builds an alert dialog from a string array resource, with an IconTextRowLayout as its content,
 * and declares onDialogResult for subclasses. The constructor picks the array from mode and the
 * active DeviceConfig, then setupDialog creates the dialog and attaches the preview view. The
 * label slots are fixed: entry 0 is the title, 1 the preview text, 2 the OK text and 3 the Cancel
 * text. showDialog displays the dialog, fetches the OK button and reapplies the stored enabled
 * flag to that button and to the preview view.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;

import app.browser.DialogClickListener;
import app.device.DeviceConfig;
import app.picker.PickerBase;
import app.settings.SettingsDialogClickListener;
import app.ui.ViewClickListener;
import app.ui.quality.IconTextRowLayout;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public abstract class TapPreviewDialog extends PickerBase {
    /**
     * Fixed at construction. Apart from the label choice, the only difference in behaviour is the
     * Cancel listener in createDialog, since every other switch on mode runs identical branches.
     */
    public final int mode;
    public Context context;
    /**
     * Must hold at least four entries, as indices 0 to 3 are read when the dialog is built.
     */
    public String[] labels;
    public AlertDialog dialog;
    public IconTextRowLayout previewView;
    public Button okButton;
    /**
     * Starts false, so the first showDialog disables the preview and the OK button unless
     * setButtonsEnabled(true) was called earlier.
     */
    public boolean enabled;

    public TapPreviewDialog(Context context, int mode) {
        super(11);
        // Order matters. Mode and context are set before loadLabels, which switches on mode and
        // reads the context resources, and labels are loaded before setupDialog, which reads them.
        this.mode = mode;
        this.context = context;
        // Mode 1 loads the reset labels, every other mode the SD card format labels.
        if (mode != 1) {
            // Devices with the new command set get the format-and-reopen array; others get the
            // plain format array.
            this.labels = loadLabels(DeviceConfig.INSTANCE.getActiveConfig().isNewCmdSet() ? R.array.dialog_format_sdcard_and_reopen : R.array.dialog_format_sdcard);
            setupDialog();
            return;
        }
        // For mode 1, devices with the new command set get the reset-and-reopen array, while
        // others get the same plain format array as the other modes.
        this.labels = loadLabels(DeviceConfig.INSTANCE.getActiveConfig().isNewCmdSet() ? R.array.dialog_reset_and_reopen : R.array.dialog_format_sdcard);
        setupDialog();
    }

    public final void addPreviewView(AlertDialog dialog) {
        switch (mode) {
            case 0: {
                Context context5 = this.context;
                // The value 20 is scaled by screen density and rounded. For example, density 2.625
                // gives 52.5, rounded to 53 for the sides, and integer division gives 26 for top
                // and bottom.
                int padding = MathKt.roundToInt(20 * (context5 != null ? context5.getResources() : null).getDisplayMetrics().density);
                int padding_v = padding / 2;

                this.previewView = new IconTextRowLayout(this.context);
                IconTextRowLayout tapTextView5 = this.previewView;
                if (tapTextView5 != null) {
                    tapTextView5.setText(this.labels[1]);
                }
                IconTextRowLayout tapTextView6 = this.previewView;
                if (tapTextView6 != null) {
                    // Taps on the preview go to a ViewClickListener bound to this instance.
                    tapTextView6.setOnTapListener(new ViewClickListener(this));
                }
                // With no dialog, the preview view is still built and kept in previewView but
                // never attached.
                if (dialog != null) {
                    dialog.setView(this.previewView, padding, padding_v, padding, padding_v);
                    return;
                }
                return;
            }
            default: {
                Context context3 = this.context;
                int padding = MathKt.roundToInt(20 * (context3 == null ? null : context3.getResources()).getDisplayMetrics().density);
                int padding_v = padding / 2;

                this.previewView = new IconTextRowLayout(this.context);
                IconTextRowLayout tapTextView3 = this.previewView;
                if (tapTextView3 != null) {
                    tapTextView3.setText(this.labels[1]);
                }
                IconTextRowLayout tapTextView4 = this.previewView;
                if (tapTextView4 != null) {
                    tapTextView4.setOnTapListener(new ViewClickListener(this));
                }
                if (dialog != null) {
                    dialog.setView(this.previewView, padding, padding_v, padding, padding_v);
                    return;
                }
                return;
            }
        }
    }

    /**
     * Stores the new dialog in this.dialog and returns it. checkNotNull throws if context is null,
     * so a context is required.
     */
    public final AlertDialog createDialog() {
        switch (mode) {
            case 0: {
                Context context = this.context;
                Intrinsics.checkNotNull(context);
                (this.dialog = new AlertDialog.Builder(context).create()).setTitle(this.labels[0]);
                AlertDialog alertDialog = this.dialog;
                if (alertDialog != null) {
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.labels[2], new SettingsDialogClickListener(this));
                }
                AlertDialog alertDialog2 = this.dialog;
                if (alertDialog2 != null) {
                    alertDialog2.setButton(DialogInterface.BUTTON_NEGATIVE, this.labels[3], DialogClickListener.DIALOG_CANCEL_7);
                }
                // Outside touches are ignored, while the back key can still cancel the dialog.
                Dialog dialog = this.dialog;
                if (dialog != null) {
                    dialog.setCanceledOnTouchOutside(false);
                }
                Dialog dialog2 = this.dialog;
                if (dialog2 != null) {
                    dialog2.setCancelable(true);
                }
                return this.dialog;
            }
            default: {
                Context context = this.context;
                Intrinsics.checkNotNull(context);
                (this.dialog = new AlertDialog.Builder(context).create()).setTitle(this.labels[0]);
                AlertDialog alertDialog = this.dialog;
                if (alertDialog != null) {
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.labels[2], new SettingsDialogClickListener(this));
                }
                AlertDialog alertDialog2 = this.dialog;
                if (alertDialog2 != null) {
                    // This branch uses CANCEL_3, which cancels the dialog; mode 0 uses
                    // DialogClickListener.DIALOG_CANCEL_7 instead.
                    alertDialog2.setButton(DialogInterface.BUTTON_NEGATIVE, this.labels[3], DialogCancelListener.CANCEL_3);
                }
                Dialog dialog = this.dialog;
                if (dialog != null) {
                    dialog.setCanceledOnTouchOutside(false);
                }
                Dialog dialog2 = this.dialog;
                if (dialog2 != null) {
                    dialog2.setCancelable(true);
                }
                return this.dialog;
            }
        }
    }

    /**
     * Both branches are the same: they read the string array for resourceId from the context, and
     * checkNotNullExpressionValue throws if that array comes back null.
     */
    public final String[] loadLabels(int resourceId) {
        switch (mode) {
            case 0: {
                Context context3 = this.context;
                String[] resources3 = (context3 != null ? context3.getResources() : null).getStringArray(resourceId);
                Intrinsics.checkNotNullExpressionValue(resources3, "context?.resources.getStringArray(resId)");
                return resources3;
            }
            default: {
                Context context2 = this.context;
                String[] resources2 = (context2 != null ? context2.getResources() : null).getStringArray(resourceId);
                Intrinsics.checkNotNullExpressionValue(resources2, "context?.resources.getStringArray(resId)");
                return resources2;
            }
        }
    }

    public final void setupDialog() {
        // createDialog has already stored the dialog, so this assignment keeps the same object
        // before the preview view is attached to it.
        addPreviewView(this.dialog = createDialog());
    }

    public final void setButtonsEnabled(boolean enabled) {
        // The flag is kept so showDialog can reapply it. Before the first show, okButton is null,
        // so only the preview view changes.
        this.enabled = enabled;
        switch (mode) {
            case 0: {
                IconTextRowLayout tapTextView3 = this.previewView;
                if (tapTextView3 != null) {
                    tapTextView3.setEnable(enabled);
                }
                Button button3 = this.okButton;
                if (button3 != null) {
                    button3.setEnabled(enabled);
                    return;
                }
                return;
            }
            default: {
                IconTextRowLayout tapTextView2 = this.previewView;
                if (tapTextView2 != null) {
                    tapTextView2.setEnable(enabled);
                }
                Button button2 = this.okButton;
                if (button2 != null) {
                    button2.setEnabled(enabled);
                    return;
                }
                return;
            }
        }
    }

    public final void showDialog() {
        switch (mode) {
            case 0: {
                Dialog dialog3 = this.dialog;
                if (dialog3 != null) {
                    dialog3.show();
                }
                AlertDialog alertDialog3 = this.dialog;
                // -1 is DialogInterface.BUTTON_POSITIVE. AlertDialog.getButton returns null until
                // the dialog is created, which show() does, so this lookup must follow show().
                this.okButton = alertDialog3 == null ? null : alertDialog3.getButton(-1);
                setButtonsEnabled(this.enabled);
                break;
            }
            default: {
                Dialog dialog2 = this.dialog;
                if (dialog2 != null) {
                    dialog2.show();
                }
                AlertDialog alertDialog2 = this.dialog;
                this.okButton = alertDialog2 == null ? null : alertDialog2.getButton(-1);
                setButtonsEnabled(this.enabled);
                break;
            }
        }
    }

    public abstract void onDialogResult();
}
