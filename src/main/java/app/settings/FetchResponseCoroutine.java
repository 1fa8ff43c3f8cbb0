/*
 * Runs one step of fetching settings as a coroutine body. It reads the request string held in a
 * shared Ref.ObjectRef and builds a device command from it with CommandBuilder, using the vendor
 * from DeviceConfig and the view model's command-set flag. It then returns whatever
 * SettingsViewModel.sendCommand gives back. create and invoke both make a fresh instance over the
 * same view model and reference, so the string is read when the body runs, not when the lambda is
 * made.
 */
package app.settings;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import app.device.DeviceConfig;
import app.settings2.CommandBuilder;

@DebugMetadata(c = "com.evlatra.cvr.settings.SettingsViewModel$getDPSettings$2$response$1", f = "SettingsViewModel.kt", l = {}, m = "invokeSuspend")
public final class FetchResponseCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Ref.ObjectRef<String> $response;
    public final SettingsViewModel viewModel;

    public FetchResponseCoroutine(SettingsViewModel settingsViewModel, Ref.ObjectRef<String> objectRef, Continuation<? super FetchResponseCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = settingsViewModel;
        this.$response = objectRef;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        // Unlike create, this runs the body at once on the new instance, passing Unit as the
        // successful result.
        return new FetchResponseCoroutine(this.viewModel, this.$response, (Continuation) completion).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new FetchResponseCoroutine(this.viewModel, this.$response, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before any command is built.
        ResultKt.throwOnFailure(result);
        SettingsViewModel settingsViewModel = this.viewModel;
        return settingsViewModel.sendCommand(CommandBuilder.INSTANCE.build(this.$response.element, DeviceConfig.vendor, settingsViewModel.isNewCmdSet()), "", "", false);
    }
}
