/*
 * Shows a single-choice picker inside an AlertDialog whose title and Cancel handler depend on an
 * integer mode: 0 is display, 1 is light frequency, 2 is speed unit, and any other value is video
 * length. The constructor stores the context and options and builds the dialog, through
 * createDialog or, for mode 0, through DialogFactory and DialogUtils. attachView then wraps the
 * options in a LabelButtonRow and sets it as the dialog's padded content. showAt later opens the
 * dialog and moves the row to a given position, and OK in every mode is handled by a
 * SettingsDialogClickListener built on this object.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;

import java.util.ArrayList;

import app.picker.PickerBase;
import app.browser.DialogClickListener;
import app.browser.DialogFactory;
import app.settings.SettingsDialogClickListener;
import app.ui.quality.LabelButtonRow;

/**
 * Abstract because a subclass must supply onItemSelected; the value 11 handed to PickerBase is the
 * same for every mode.
 */
public abstract class OptionDialog2 extends PickerBase {

    /**
     * Fixed at construction and read by every switch in this class, so 0, 1 and 2 each get their
     * own branch while 3 and all other values fall to the default branch; for example, mode 3 goes
     * through init, then createDialog's default case, giving the video length title and CANCEL_7.
     */
    public final int mode;

    /**
     * Read by createDialog and attachView, so it must be set before either of them runs.
     */
    public Context context;
    /**
     * Replaced each time createDialog or init runs; showAt shows whatever dialog is stored here
     * and skips the call if it is null.
     */
    public AlertDialog dialog;
    /**
     * Each attachView call builds a new row and overwrites this reference, so any earlier row is
     * dropped.
     */
    public LabelButtonRow picker;
    /**
     * Handed unchanged to each new LabelButtonRow; this class never reads or alters its entries
     * itself.
     */
    public ArrayList<String> options;

    /**
     * Mode, context and options are assigned before any dialog is built, because createDialog and
     * attachView read all three.
     */
    public OptionDialog2(Context context, ArrayList<String> options, int mode) {
        super(11);
        this.mode = mode;

        this.context = context;
        this.options = options;
        // Modes 1 and 2 check for null before calling attachView, because attachView's cases 1 and
        // 2 call setView without their own check.
        if (mode == 1) {
            AlertDialog created = createDialog();
            this.dialog = created;
            if (created != null) {
                attachView(created);
            }
        } else if (mode == 2) {
            AlertDialog created = createDialog();
            this.dialog = created;
            if (created != null) {
                attachView(created);
            }
        } else if (mode == 3) {
            // Mode 3 goes through init, which does the same as the branch below: createDialog,
            // then attachView, both landing in their default cases.
            init();
        } else if (mode != 0) {
            // Every other non-zero mode, negatives included, builds the video length dialog and
            // attaches the row without a null check here; attachView's default case tolerates a
            // null dialog.
            attachView(this.dialog = createDialog());
        } else {
            // Uses the same title resource, buttons and flags as createDialog's case 0, but
            // obtains the dialog from DialogFactory and sets the title through DialogUtils instead
            // of a plain AlertDialog.Builder.
            AlertDialog alertDialog = DialogFactory.createAlertDialog(this.context);
            this.dialog = alertDialog;
            DialogUtils.setDialogTitle(this.context, R.string.display, alertDialog);
            AlertDialog okDialog = this.dialog;
            if (okDialog != null) {
                okDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this));
            }
            AlertDialog cancelDialog = this.dialog;
            if (cancelDialog != null) {
                cancelDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getResources().getString(R.string.cancel), DialogClickListener.DIALOG_CANCEL_6);
            }
            // Tapping outside the dialog does not dismiss it, while setCancelable(true) still lets
            // the back key cancel it.
            Dialog touchDialog = this.dialog;
            if (touchDialog != null) {
                touchDialog.setCanceledOnTouchOutside(false);
            }
            Dialog cancelableDialog = this.dialog;
            if (cancelableDialog != null) {
                cancelableDialog.setCancelable(true);
            }
            attachView(this.dialog);
        }
    }

    /**
     * Puts a fresh LabelButtonRow over options into the dialog passed in, not necessarily
     * this.dialog, with side spacing of 20 dp converted by dpToPx and top and bottom spacing of
     * half that; integer division rounds down, so a converted value of 55 gives 27.
     */
    public final void attachView(AlertDialog alertDialog) {
        switch(this.mode) {
            // Cases 0 and default skip setView when the dialog is null, but they still create the
            // row and store it in picker.
            case 0: {
                int padding = dpToPx(this.context, 20);
                int halfPadding = padding / 2;
                this.picker = new LabelButtonRow(this.context, this.options);
                if (alertDialog != null) {
                    alertDialog.setView(this.picker, padding, halfPadding, padding, halfPadding);
                }
                break;
            }
            // Cases 1 and 2 call setView directly, so the caller must pass a non-null dialog; the
            // constructor checks for this before calling.
            case 1: {
                int padding = dpToPx(this.context, 20);
                int halfPadding = padding / 2;
                LabelButtonRow labelButtonRow = new LabelButtonRow(this.context, this.options);
                this.picker = labelButtonRow;
                alertDialog.setView(labelButtonRow, padding, halfPadding, padding, halfPadding);
                break;
            }
            case 2: {
                int padding = dpToPx(this.context, 20);
                int halfPadding = padding / 2;
                LabelButtonRow labelButtonRow = new LabelButtonRow(this.context, this.options);
                this.picker = labelButtonRow;
                alertDialog.setView(labelButtonRow, padding, halfPadding, padding, halfPadding);
                break;
            }
            default: {
                int padding = dpToPx(this.context, 20);
                int halfPadding = padding / 2;
                LabelButtonRow labelButtonRow = new LabelButtonRow(this.context, this.options);
                this.picker = labelButtonRow;
                if (alertDialog != null) {
                    alertDialog.setView(labelButtonRow, padding, halfPadding, padding, halfPadding);
                }
                break;
            }
        }
    }

    /**
     * Builds a new dialog with AlertDialog.Builder, stores it in this.dialog as a side effect and
     * returns that same object. The branches differ only in the title resource and the Cancel
     * listener, and OK always receives a new SettingsDialogClickListener for this object.
     */
    public AlertDialog createDialog() {
        switch (this.mode) {
            case 0: {
                Context context = this.context;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                this.dialog = builder.create();
                String title = this.context.getResources().getString(R.string.display);
                AlertDialog titleDialog = this.dialog;
                if (titleDialog != null) {
                    titleDialog.setTitle(title);
                }
                AlertDialog okDialog = this.dialog;
                if (okDialog != null) {
                    okDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this));
                }
                AlertDialog cancelDialog = this.dialog;
                if (cancelDialog != null) {
                    cancelDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getResources().getString(R.string.cancel), DialogClickListener.DIALOG_CANCEL_6);
                }
                Dialog touchDialog = this.dialog;
                if (touchDialog != null) {
                    // As in the constructor's mode 0 path, an outside tap does not dismiss the
                    // dialog, but the back key still cancels it.
                    touchDialog.setCanceledOnTouchOutside(false);
                }
                Dialog cancelableDialog = this.dialog;
                if (cancelableDialog != null) {
                    cancelableDialog.setCancelable(true);
                }
                return this.dialog;
            }
            case 1: {
                Context context = this.context;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                this.dialog = builder.create();
                String title = this.context.getResources().getString(R.string.light_frequency);
                AlertDialog titleDialog = this.dialog;
                if (titleDialog != null) {
                    titleDialog.setTitle(title);
                }
                AlertDialog okDialog = this.dialog;
                if (okDialog != null) {
                    okDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getResources().getString(R.string.ok),
                            new SettingsDialogClickListener(this));
                }
                AlertDialog cancelDialog = this.dialog;
                if (cancelDialog != null) {
                    // Mode 1 handles Cancel with FALLBACK_CLICK, whereas mode 0 uses
                    // DIALOG_CANCEL_6 from the same DialogClickListener class.
                    cancelDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getResources().getString(R.string.cancel), DialogClickListener.FALLBACK_CLICK);
                }
                Dialog touchDialog = this.dialog;
                if (touchDialog != null) {
                    touchDialog.setCanceledOnTouchOutside(false);
                }
                Dialog cancelableDialog = this.dialog;
                if (cancelableDialog != null) {
                    cancelableDialog.setCancelable(true);
                }
                return this.dialog;
            }
            case 2: {
                Context context = this.context;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                this.dialog = builder.create();
                String title = this.context.getResources().getString(R.string.speed_unit);
                AlertDialog titleDialog = this.dialog;
                if (titleDialog != null) {
                    titleDialog.setTitle(title);
                }
                AlertDialog okDialog = this.dialog;
                if (okDialog != null) {
                    okDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getResources().getString(R.string.ok),
                            new SettingsDialogClickListener(this));
                }
                AlertDialog cancelDialog = this.dialog;
                if (cancelDialog != null) {
                    // Mode 2 and the default branch take their Cancel listeners from
                    // DialogCancelListener instead, using CANCEL_6 and CANCEL_7 respectively.
                    cancelDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getResources().getString(R.string.cancel), DialogCancelListener.CANCEL_6);
                }
                Dialog touchDialog = this.dialog;
                if (touchDialog != null) {
                    touchDialog.setCanceledOnTouchOutside(false);
                }
                Dialog cancelableDialog = this.dialog;
                if (cancelableDialog != null) {
                    cancelableDialog.setCancelable(true);
                }
                return this.dialog;
            }
            default: {
                Context context = this.context;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                this.dialog = builder.create();
                String title = this.context.getResources().getString(R.string.video_length);
                AlertDialog titleDialog = this.dialog;
                if (titleDialog != null) {
                    titleDialog.setTitle(title);
                }
                AlertDialog okDialog = this.dialog;
                if (okDialog != null) {
                    okDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getResources().getString(R.string.ok),
                            new SettingsDialogClickListener(this));
                }
                AlertDialog cancelDialog = this.dialog;
                if (cancelDialog != null) {
                    cancelDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getResources().getString(R.string.cancel), DialogCancelListener.CANCEL_7);
                }
                Dialog touchDialog = this.dialog;
                if (touchDialog != null) {
                    touchDialog.setCanceledOnTouchOutside(false);
                }
                Dialog cancelableDialog = this.dialog;
                if (cancelableDialog != null) {
                    cancelableDialog.setCancelable(true);
                }
                return this.dialog;
            }
        }
    }

    /**
     * Declared for subclasses to implement; nothing in this class calls it, so how an index
     * reaches it depends on the subclass.
     */
    public abstract void onItemSelected(int i);

    /**
     * Each call replaces both the dialog and the picker, so a position set earlier on the old row
     * does not carry over to the new one.
     */
    public void init() {
        // builds the dialog for the current mode and puts the picker into it
        attachView(this.dialog = createDialog());
    }

    /**
     * Opens the stored dialog and moves the picker to position i, skipping either step when its
     * field is null. Modes 0 and default show the dialog first and then set the position, while
     * modes 1 and 2 set the position before showing.
     */
    public void showAt(int i) {
        switch(this.mode) {
            case 0:
                Dialog dialog = this.dialog;
                if (dialog != null) {
                    dialog.show();
                }
                // If picker is null, the dialog has already been shown but no position is applied;
                // both breaks end the case.
                LabelButtonRow labelButtonRow = this.picker;
                if (labelButtonRow != null) {
                    labelButtonRow.setCurrentPosition(i);
                    break;
                }
                break;
            case 1:
                LabelButtonRow frequencyRow = this.picker;
                if (frequencyRow != null) {
                    frequencyRow.setCurrentPosition(i);
                }
                Dialog frequencyDialog = this.dialog;
                if (frequencyDialog != null) {
                    frequencyDialog.show();
                }
                break;
            case 2:
                LabelButtonRow speedRow = this.picker;
                if (speedRow != null) {
                    speedRow.setCurrentPosition(i);
                }
                Dialog speedDialog = this.dialog;
                if (speedDialog != null) {
                    speedDialog.show();
                }
                break;
            default:
                Dialog lengthDialog = this.dialog;
                if (lengthDialog != null) {
                    lengthDialog.show();
                }
                LabelButtonRow lengthRow = this.picker;
                if (lengthRow != null) {
                    lengthRow.setCurrentPosition(i);
                    break;
                }
                break;
        }
    }
}
