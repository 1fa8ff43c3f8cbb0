package app.firmware;

/**
 * Reports a failed model list fetch by posting false to modelsReady.
 */
public final class ModelsLoadFailListener implements n3.e_2 {

    public final FirmwareSyncViewModel viewModel;

    public ModelsLoadFailListener(FirmwareSyncViewModel firmwareSyncViewModel) {
        this.viewModel = firmwareSyncViewModel;
    }

    @Override
    // n3.e_2
    public final void b(Exception exc) {
        FirmwareSyncViewModel viewModel = this.viewModel;
        viewModel.modelsReady.l(Boolean.FALSE);
    }
}
