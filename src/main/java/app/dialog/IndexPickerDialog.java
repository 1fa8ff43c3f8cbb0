/*
 * Builds a resolution-picking alert dialog whose content is a ResolutionFpsSelector, and declares
 * onIndexSelected for subclasses. The constructor assembles the dialog once: OK goes to a
 * SettingsDialogClickListener bound to this instance, and Cancel uses the shared CANCEL_2 handler,
 * which cancels the dialog. showIndex then displays the dialog and places the selector on the
 * given item.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;

import app.browser.DialogFactory;
import app.media.IndexItem;
import app.picker.PickerBase;
import app.settings.SettingsDialogClickListener;
import app.ui.quality.ResolutionFpsSelector;
import kotlin.jvm.internal.Intrinsics;

public abstract class IndexPickerDialog extends PickerBase {
    public final Context context;
    public AlertDialog dialog;
    public ResolutionFpsSelector view;
    public final boolean showFooter;
    public final boolean showHeader;

    public abstract void onIndexSelected(IndexItem indexItem);

    public IndexPickerDialog(Context context, boolean showHeader, boolean showFooter) {
        super(11);
        this.context = context;
        this.showHeader = showHeader;
        this.showFooter = showFooter;
        final AlertDialog d = DialogFactory.createAlertDialog(context);
        d.setTitle(context.getResources().getString(R.string.resolution));
        d.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this));
        d.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), DialogCancelListener.CANCEL_2);
        // Touches outside do not dismiss the dialog, while setCancelable(true) still lets the back
        // key cancel it.
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(true);
        this.dialog = d;
        // dpToPx(context, 20) sets the left and right inset, and half of it sets the top and
        // bottom, so a result of 40 gives 40, 20, 40, 20.
        int padding = dpToPx(context, 20);
        int padding_h = padding / 2;
        this.view = new ResolutionFpsSelector(context, showHeader, showFooter);
        d.setView(this.view, padding, padding_h, padding, padding_h);
    }

    /**
     * index must be non-null; the dialog is shown first, then the selector gets the position and
     * the hdr flag.
     */
    public final void showIndex(IndexItem index, boolean hdr) {
        Intrinsics.checkNotNullParameter(index, "index");
        Dialog dialog2 = this.dialog;
        if (dialog2 != null) {
            dialog2.show();
        }
        ResolutionFpsSelector resolutionFpsSelector2 = this.view;
        if (resolutionFpsSelector2 != null) {
            resolutionFpsSelector2.applyPosition(index, hdr);
        }
    }
}
