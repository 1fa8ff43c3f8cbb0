/*
 * Coroutine body that sends an HH:mm:ss time to the device through TimeSyncViewModel.isCommandOk
 * and publishes it to the time LiveData, with loading posted true before and false after. The
 * vendor checked here gets only the time, with the time command. Other vendors get the stored date
 * and the new time together in one set-RTC command, so that branch depends on a date already being
 * in the view model.
 */
package app.settings;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.device.DeviceConfig;
import app.settings2.CommandBuilder;

@DebugMetadata(c = "com.evlatra.cvr.settings.TimeSyncViewModel$setTime$1", f = "TimeSyncViewModel.kt", l = {}, m = "invokeSuspend")
public final class SetTimeJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final TimeSyncViewModel viewModel;
    public final String time;

    public SetTimeJob(TimeSyncViewModel viewModel, String time, Continuation<? super SetTimeJob> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
        this.time = time;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        viewModel.loading.postValue(true);
        if (Intrinsics.areEqual(DeviceConfig.vendor, "NOVATEK")) {
            final String commandName = viewModel.buildCommand("time");
            viewModel.isCommandOk(commandName, time);
        } else {
            // other devices take date and time together
            final String commandString = CommandBuilder.INSTANCE.build("SYS_SET_RTC", "ALTEK");
            String selectedDate = viewModel.date.getValue();
            // Each dash in the stored date becomes a slash, so "yyyy-MM-dd" becomes "yyyy/MM/dd"
            // before a space and the time are appended. A null date sends nothing, yet time and
            // loading are still posted below.
            String formattedDate = selectedDate == null ? null : StringsKt.replace(selectedDate, "-", "/", false);
            if (formattedDate != null) {
                viewModel.isCommandOk(commandString, formattedDate + " " + time);
            }
        }
        viewModel.time.postValue(time);
        viewModel.loading.postValue(false);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object scope, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SetTimeJob(viewModel, time, (Continuation) continuation);
    }

    // invoke runs a new copy of the job synchronously on the caller's thread and returns Unit.
    @Override
    public Object invoke(Object scope, Object continuation) {
        SetTimeJob job = new SetTimeJob(viewModel, time, (Continuation) continuation);
        job.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
