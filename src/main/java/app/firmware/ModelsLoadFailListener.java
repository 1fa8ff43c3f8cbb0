/*
 * Posts false to modelsReady when the model load fails, which also gives FragmentNavigationTask's
 * fallback a value, so it no longer navigates home.
 */
package app.firmware;

import com.google.android.gms.tasks.OnFailureListener;

public final class ModelsLoadFailListener implements OnFailureListener {

    public final FirmwareSyncViewModel viewModel;

    public ModelsLoadFailListener(FirmwareSyncViewModel firmwareSyncViewModel) {
        this.viewModel = firmwareSyncViewModel;
    }

    @Override
    // OnFailureListener
    public final void onFailure(Exception exc) {
        FirmwareSyncViewModel viewModel = this.viewModel;
        viewModel.modelsReady.postValue(Boolean.FALSE);
    }
}
