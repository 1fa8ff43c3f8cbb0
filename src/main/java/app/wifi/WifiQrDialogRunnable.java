/*
 * Shows an alert dialog asking the user to enable phone Wi-Fi, titled for the Wi-Fi QR code. Its
 * confirm button does nothing beyond the default close.
 */
package app.wifi;

import android.content.Context;
import android.content.res.Resources;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;
import com.evlatra.cvr.setup.ModelMenuFragment;

public final class WifiQrDialogRunnable implements Runnable {
    public final ModelMenuFragment fragment;

    public WifiQrDialogRunnable(ModelMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // requireActivity throws IllegalStateException once the fragment is detached, so this must
        // run while the fragment still has an activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.requireActivity());
        CharSequence charSequence = null;
        Context context = this.fragment.getContext();
        Resources resources;
        // The title and message fall back to null when the fragment has no context, and the dialog
        // then shows without them.
        builder.setTitle(context != null && (resources = context.getResources()) != null ? resources.getString(R.string.title_wifi_qr_code) : null);
        Context context2 = this.fragment.getContext();
        if (!(context2 == null || context2.getResources() == null)) {
            charSequence = context2.getResources().getString(R.string.msg_please_enable_phone_wifi);
        }
        builder.setMessage(charSequence);
        builder.setPositiveButton(this.fragment.requireActivity().getString(R.string.framework_confirm), NoOpDialogClickListener.INSTANCE);
        // The dialog is made cancelable before it is built and shown.
        builder.setCancelable(true);
        builder.show();
    }
}
