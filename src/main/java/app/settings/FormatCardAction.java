/*
 * Sends the format-card command as a coroutine body. invoke creates a fresh instance bound to the
 * completion and runs invokeSuspend at once, and create does the same when the coroutine starts.
 * The body builds the command from the vendor and the command-set choice, sends it through the
 * view model, then clears SettingsFlags.cardNeedsFormat.
 */
package app.settings;

import app.settings2.CommandBuilder;
import app.settings2.SettingsFlags;
import app.device.DeviceConfig;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.evlatra.cvr.settings.SettingsViewModel$formatCard$1", f = "SettingsViewModel.kt", l = {}, m = "invokeSuspend")
public final class FormatCardAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SettingsViewModel viewModel;

    @Override
    public Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation continuation = (Continuation) completion;
        // The scope argument is only cast and never used; the new instance holds the same view
        // model.
        FormatCardAction action = new FormatCardAction(viewModel, continuation);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resumption result is rethrown here, before any command is sent.
        ResultKt.throwOnFailure(result);
        SettingsViewModel viewModel = this.viewModel;
        CommandBuilder commandBuilder = CommandBuilder.INSTANCE;
        DeviceConfig deviceConfig = DeviceConfig.INSTANCE;
        // The vendor comes from DeviceConfig, and the command set follows viewModel.isNewCmdSet().
        viewModel.sendCommand(commandBuilder.build("FORMAT_CARD", DeviceConfig.vendor, viewModel.isNewCmdSet()), "", "", false);
        // The card-needs-format flag is cleared only after the send call returns; an exception
        // from sending would skip this.
        SettingsFlags.cardNeedsFormat = false;
        return Unit.INSTANCE;
    }

    // Arity 2 lets the coroutine runtime call this as a (scope, continuation) function.
    public FormatCardAction(SettingsViewModel settingsViewModel, Continuation<? super FormatCardAction> completion) {
        super(2, (Continuation) completion);
        this.viewModel = settingsViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object scope, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new FormatCardAction(viewModel, (Continuation) completion);
    }
}
