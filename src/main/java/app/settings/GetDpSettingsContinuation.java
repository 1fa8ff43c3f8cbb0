/*
 * Carries the suspended state of SettingsViewModel.loadSettings between resumptions. The L$ slots
 * and label hold its locals and resume point, and result holds the value it resumed with.
 */
package app.settings;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.evlatra.cvr.settings.SettingsViewModel", f = "SettingsViewModel.kt", l = {95}, m = "getDPSettings")
public final class GetDpSettingsContinuation extends ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public Object L$2;
    public Object result;
    public int label;
    public final SettingsViewModel viewModel;

    public GetDpSettingsContinuation(SettingsViewModel settingsViewModel, Continuation<? super GetDpSettingsContinuation> continuation) {
        super((Continuation) continuation);
        this.viewModel = settingsViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit on label before re-entering loadSettings with this same object, so the
        // call can tell a resumption from a fresh start.
        this.label = this.label | Integer.MIN_VALUE;
        return this.viewModel.loadSettings(this);
    }
}
