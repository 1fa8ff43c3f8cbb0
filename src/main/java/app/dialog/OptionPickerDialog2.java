/*
 * Shows option strings as a LabelButtonRow inside a resolution-titled alert dialog, and declares
 * onOptionSelected for subclasses. The constructor keeps the raw options and builds a parallel
 * list with line breaks for display. It sends OK to a SettingsDialogClickListener and Cancel to
 * CANCEL_1, which cancels the dialog. selectPosition opens the dialog and moves the row to a
 * position.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;

import java.util.ArrayList;

import app.picker.PickerBase;
import app.settings.SettingsDialogClickListener;
import app.ui.quality.LabelButtonRow;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class OptionPickerDialog2 extends PickerBase {
    public final Context context;
    public AlertDialog dialog;
    public LabelButtonRow picker;
    public ArrayList<String> options;
    public ArrayList<String> formattedOptions;

    public OptionPickerDialog2(Context context, ArrayList<String> options) {
        super(11);
        Intrinsics.checkNotNullParameter(options, "options");
        this.context = context;
        this.options = options;
        this.formattedOptions = new ArrayList<>();
        // formattedOptions stays index-aligned with options, so position n in the row is option n;
        // an empty list yields an empty row.
        for (String option : this.options) {
            // The replacement is case-sensitive: "a+b/c" first becomes "a\n+\nb/c", then
            // "a\n+\nb\nc", which puts the plus sign on its own line.
            this.formattedOptions.add(StringsKt.replace(StringsKt.replace(option, "+", "\n+\n", false), "/", "\n", false));
        }
        // The new dialog is assigned to this.dialog while the argument is evaluated, so the null
        // checks below already see it.
        DialogUtils.setDialogTitle(this.context, R.string.resolution, this.dialog = new AlertDialog.Builder(this.context).create());
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null) {
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this));
        }
        AlertDialog alertDialog2 = this.dialog;
        if (alertDialog2 != null) {
            alertDialog2.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getResources().getString(R.string.cancel), DialogCancelListener.CANCEL_1);
        }
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
        Dialog dialog2 = this.dialog;
        if (dialog2 != null) {
            dialog2.setCancelable(true);
        }
        AlertDialog dialog3 = this.dialog;
        int padding = dpToPx(this.context, 20);
        int padding_h = padding / 2;
        this.picker = new LabelButtonRow(this.context, this.formattedOptions);
        if (dialog3 != null) {
            dialog3.setView(this.picker, padding, padding_h, padding, padding_h);
        }
        this.dialog = dialog3;
    }

    public abstract void onOptionSelected(int i);

    public final void selectPosition(int position, boolean show) {
        Dialog dialog2 = this.dialog;
        if (dialog2 != null) {
            dialog2.show();
        }
        LabelButtonRow labelButtonRow = this.picker;
        if (labelButtonRow != null) {
            labelButtonRow.setCurrentPosition(position);
        }
        // When the flag is true, pendingIndex is also reset to 0 after the position is set.
        if (show) {
            LabelButtonRow labelButtonRow2 = this.picker;
            if (labelButtonRow2 != null) {
                labelButtonRow2.pendingIndex = 0;
            }
        }
    }
}
