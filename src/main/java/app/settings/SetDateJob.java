/*
 * Coroutine body that sends a yyyy-MM-dd date to the device through TimeSyncViewModel.isCommandOk
 * and then publishes it to the view model's date LiveData. loading is posted true before the
 * command and false after it. The vendor checked here gets the date alone with the date command.
 * Other vendors get one set-RTC command carrying the date and the current time value, so a time
 * must already be loaded for that branch to send anything.
 */
package app.settings;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import app.device.DeviceConfig;
import app.settings2.CommandBuilder;

@DebugMetadata(c = "com.evlatra.cvr.settings.TimeSyncViewModel$setDate$1", f = "TimeSyncViewModel.kt", l = {}, m = "invokeSuspend")
public final class SetDateJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final TimeSyncViewModel viewModel;
    public final String date;

    public SetDateJob(TimeSyncViewModel viewModel, String date, Continuation<? super SetDateJob> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
        this.date = date;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        viewModel.loading.postValue(true);
        if (Intrinsics.areEqual(DeviceConfig.vendor, "NOVATEK")) {
            final String commandName = viewModel.buildCommand("date");
            // The value isCommandOk returns is not used; the date is posted below either way.
            viewModel.isCommandOk(commandName, date);
        } else {
            // other devices take date and time together
            final String commandString = CommandBuilder.INSTANCE.build("SYS_SET_RTC", "ALTEK");
            String currentTime = viewModel.time.getValue();
            // With no time loaded, no command is sent, but date and loading are still posted
            // below.
            if (currentTime != null) {
                viewModel.isCommandOk(commandString, date + " " + currentTime);
            }
        }
        viewModel.date.postValue(date);
        viewModel.loading.postValue(false);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object scope, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SetDateJob(viewModel, date, (Continuation) continuation);
    }

    // invoke builds a fresh job and runs invokeSuspend directly on the calling thread, returning
    // Unit.
    @Override
    public Object invoke(Object scope, Object continuation) {
        SetDateJob job = new SetDateJob(viewModel, date, (Continuation) continuation);
        job.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
