/*
 * Confirmation dialog, created with superclass argument 0. Its result first calls
 * onFormatCardConfirmed on the fragment. Then, if the fragment still returns a context, it shows a
 * please-wait ProgressDialog and, after three seconds, posts to the main looper a
 * MultiTaskRunnable holding that dialog and the fragment.
 */
package app.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.dispatch.MultiTaskRunnable;
import app.dialog.TapPreviewDialog;
import com.evlatra.cvr.R;
import com.evlatra.cvr.settings.SettingsFragment;

public final class ProgressRefreshTask extends TapPreviewDialog {

    public final SettingsFragment fragment;

    public ProgressRefreshTask(Context context, SettingsFragment fragment) {
        super(context, 0);
        this.fragment = fragment;
    }

    @Override
    public final void onDialogResult() {
        SettingsFragment settingsFragment = this.fragment;
        settingsFragment.onFormatCardConfirmed();
        // With no context, onFormatCardConfirmed has still run, but no progress dialog is shown
        // and no delayed task is posted.
        if (settingsFragment.getContext() != null) {
            ProgressDialog progressDialog = new ProgressDialog(settingsFragment.getContext(), R.style.AppAlertDialog);
            Context context = settingsFragment.getContext();
            progressDialog.setMessage(context == null ? null : context.getString(R.string.msg_please_wait));
            progressDialog.show();
            new Handler(Looper.getMainLooper()).postDelayed(new MultiTaskRunnable(progressDialog, settingsFragment), 3000L);
        }
    }
}
