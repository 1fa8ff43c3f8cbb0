/*
 * Confirmation dialog, created with superclass argument 1. Its result launches ResetDefaultAction
 * on the IO dispatcher in the SettingsViewModel scope, then shows a please-wait ProgressDialog
 * and, after three seconds, hands the dialog and fragment to a MultiTaskRunnable on the main
 * looper. The reset job is not awaited, so the fixed delay, not the job's completion, decides when
 * the runnable fires.
 */
package app.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ViewModelKt;

import app.dispatch.MultiTaskRunnable;
import app.dialog.TapPreviewDialog;
import com.evlatra.cvr.R;
import com.evlatra.cvr.settings.SettingsFragment;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ProgressRefreshTaskB extends TapPreviewDialog {

    public final SettingsFragment fragment;

    public ProgressRefreshTaskB(Context context, SettingsFragment fragment) {
        super(context, 1);
        this.fragment = fragment;
    }

    @Override
    public final void onDialogResult() {
        String str = null;
        SettingsViewModel settingsViewModel = this.fragment.viewModel;
        // A missing view model skips the reset, but the progress dialog and delayed task still
        // follow whenever a context exists.
        if (settingsViewModel != null) {
            BuildersKt.launch(ViewModelKt.getViewModelScope(settingsViewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new ResetDefaultAction(settingsViewModel, null));
        }
        SettingsFragment settingsFragment = this.fragment;
        if (settingsFragment.getContext() != null) {
            ProgressDialog progressDialog = new ProgressDialog(settingsFragment.getContext(), R.style.AppAlertDialog);
            Context context = settingsFragment.getContext();
            if (context != null) {
                str = context.getString(R.string.msg_please_wait);
            }
            progressDialog.setMessage(str);
            progressDialog.show();
            new Handler(Looper.getMainLooper()).postDelayed(new MultiTaskRunnable(progressDialog, settingsFragment), 3000L);
        }
    }
}
