/*
 * Coroutine body that sends a signed offset such as "+05:30" with the timezone command through
 * TimeSyncViewModel.isCommandOk, then posts it to the timeZone LiveData. loading is posted true
 * before the command and false after. The value isCommandOk returns is ignored, so timeZone is
 * posted either way.
 */
package app.settings;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.evlatra.cvr.settings.TimeSyncViewModel$setTimeZone$1", f = "TimeSyncViewModel.kt", l = {}, m = "invokeSuspend")
public final class SetTimeZoneJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final TimeSyncViewModel viewModel;
    public final String timezone;

    public SetTimeZoneJob(TimeSyncViewModel viewModel, String timezone, Continuation<? super SetTimeZoneJob> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
        this.timezone = timezone;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        viewModel.loading.postValue(true);
        final String commandName = viewModel.buildCommand("timezone");
        viewModel.isCommandOk(commandName, timezone);
        viewModel.timeZone.postValue(timezone);
        viewModel.loading.postValue(false);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object scope, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SetTimeZoneJob(viewModel, timezone, (Continuation) continuation);
    }

    // invoke copies the job and runs invokeSuspend at once on the caller's thread.
    @Override
    public Object invoke(Object scope, Object continuation) {
        SetTimeZoneJob job = new SetTimeZoneJob(viewModel, timezone, (Continuation) continuation);
        job.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
