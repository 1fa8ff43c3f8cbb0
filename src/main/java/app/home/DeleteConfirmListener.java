/*
 * Click handler for deleting an item in HomeFragment. While fragment.isWithinEmrWindow() returns
 * true, it shows the emergency dialog and deletes nothing. Otherwise it opens a confirmation
 * dialog. The Yes button hands the stored position to HomeDialogListener2, and the No button has
 * no listener, so it only dismisses the dialog.
 */
package app.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.evlatra.cvr.R;
import com.evlatra.cvr.home.HomeFragment;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteConfirmListener implements View.OnClickListener {
    public final HomeFragment fragment;
    /**
     * Index of the item to delete, passed unchanged to HomeDialogListener2 when the user confirms.
     */
    public final int position;

    @Override
    public final void onClick(View view) {
        HomeFragment fragment = this.fragment;
        int position = this.position;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Checked before any dialog is built, so no deletion can be confirmed while this returns
        // true.
        if (fragment.isWithinEmrWindow()) {
            fragment.showEmergencyDialog();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
            Context context = fragment.getContext();
            String message = null;
            Resources messageResources;
            String messageString;
            // Each of the three texts is looked up separately from the fragment's current context.
            // If the fragment has no context, the text is null and the builder is still given that
            // null.
            if (context != null && (messageResources = context.getResources()) != null) {
                messageString = messageResources.getString(R.string.ask_sure_to_delete);
            } else {
                messageString = null;
            }
            AlertDialog.Builder messageBuilder = builder.setMessage(messageString);
            Context noContext = fragment.getContext();
            Resources noResources;
            String noText;
            if (noContext != null && (noResources = noContext.getResources()) != null) {
                noText = noResources.getString(R.string.no);
            } else {
                noText = null;
            }
            AlertDialog.Builder negativeBuilder = messageBuilder.setNegativeButton(noText, null);
            Context yesContext = fragment.getContext();
            if (yesContext != null) {
                Resources yesResources = yesContext.getResources();
                if (yesResources != null) {
                    message = yesResources.getString(R.string.yes);
                }
            }
            // Only the positive button deletes, through HomeDialogListener2 with the captured
            // position.
            negativeBuilder.setPositiveButton(message, new HomeDialogListener2(position, fragment)).show();
        }
    }

    public DeleteConfirmListener(HomeFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }
}
