/*
 * Sends the power-save on/off value to the device as a coroutine body. The lambda carries the view
 * model and the "1"/"0" value. invoke and create each build a fresh instance bound to the given
 * continuation. invokeSuspend builds the set command, sends it through DpClient, parses the reply
 * into tag/value pairs and checks its Cmd and Status entries by vendor.
 */
package app.settings;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.settings2.CommandBuilder;
import app.device.DeviceConfig;
import app.net.DpClient;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.text.StringsKt;

@DebugMetadata(c = "com.evlatra.cvr.settings.PowerSaveViewModel$enablePowerSave$1", f = "PowerSaveViewModel.kt", l = {}, m = "invokeSuspend")
public final class EnablePowerSaveAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TagValueViewModel viewModel;
    public final String value;

    @Override
    public Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation continuation = (Continuation) completion;
        EnablePowerSaveAction action = new EnablePowerSaveAction(viewModel, value, continuation);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resumed result carries a failure, so the body runs only on a success or
        // Unit input.
        ResultKt.throwOnFailure(result);
        TagValueViewModel viewModel = this.viewModel;
        String cmd = CommandBuilder.INSTANCE.buildSetCommand("power_save", "NOVATEK", true);
        String value = this.value;
        Objects.requireNonNull(viewModel);
        try {
            // The request pairs the built command with the caller's value. Any exception from
            // sending, from parsing or from the cast below is caught, and the body still returns
            // Unit.
            Map<String, String> responseMap = viewModel.parseTagValues(DpClient.INSTANCE.sendCommand(cmd, value, "", "NOVATEK", false));
            Intrinsics.checkNotNullParameter(cmd, "cmd");
            Intrinsics.checkNotNullParameter(responseMap, "response");
            // The cast requires parseTagValues to return a HashMap; any other Map type throws
            // ClassCastException, which the catch absorbs.
            HashMap<String, String> hashMap = (HashMap) responseMap;
            String cmdResult = hashMap.get("Cmd");
            String status = hashMap.get("Status");
            DeviceConfig config = DeviceConfig.INSTANCE;
            // For NOVATEK, the echoed Cmd is compared case-sensitively and null-safely with the
            // sent command, then Status with "0". Other vendors compare Status with "-2".
            if (Intrinsics.areEqual(DeviceConfig.vendor, "NOVATEK")) {
                if (StringsKt.equals(cmdResult, cmd, false)) {
                    StringsKt.equals(status, "0", false);
                }
            } else {
                Intrinsics.areEqual(status, "-2");
            }
        } catch (Exception exception) {
        }
        return Unit.INSTANCE;
    }

    public EnablePowerSaveAction(TagValueViewModel viewModel, String value, Continuation<? super EnablePowerSaveAction> completion) {
        // Arity 2 matches the (scope, completion) pair that invoke receives.
        super(2, (Continuation) completion);
        this.viewModel = viewModel;
        this.value = value;
    }

    @Override
    public final Continuation<Unit> create(Object scope, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new EnablePowerSaveAction(viewModel, value, (Continuation) completion);
    }
}
