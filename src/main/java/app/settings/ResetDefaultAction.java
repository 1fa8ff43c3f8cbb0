/*
 * Coroutine body that tells the device to restore defaults. It builds a RESET command through
 * CommandBuilder from the current vendor and the view model's command-set flag, then passes it to
 * the view model's sendCommand. invoke makes a fresh instance bound to the caller's continuation
 * and runs the body at once; create makes the copy that the coroutine machinery starts.
 */
package app.settings;

import app.settings2.CommandBuilder;
import app.device.DeviceConfig;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.evlatra.cvr.settings.SettingsViewModel$resetDefault$1", f = "SettingsViewModel.kt", l = {}, m = "invokeSuspend")
public final class ResetDefaultAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final SettingsViewModel viewModel;

    public ResetDefaultAction(SettingsViewModel viewModel, Continuation<? super ResetDefaultAction> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // The body never suspends, so invoke can return Unit directly instead of the body's
        // result.
        ResetDefaultAction action = new ResetDefaultAction(this.viewModel, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ResetDefaultAction(this.viewModel, (Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, before any command is sent.
        ResultKt.throwOnFailure(obj);
        SettingsViewModel viewModel = this.viewModel;
        viewModel.sendCommand(CommandBuilder.INSTANCE.build("RESET", DeviceConfig.vendor, viewModel.isNewCmdSet()), "0", "", false);
        return Unit.INSTANCE;
    }
}
