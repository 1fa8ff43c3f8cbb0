package app.settings;

import d8.Unit;
import f8.Continuation;
import h8.DebugMetadata;
import h8.SuspendLambda;
import app.functions.Function2;

/**
 * Coroutine that sends a "+HH:MM" or "-HH:MM" offset to the device and records it.
 */
@DebugMetadata(c = "com.evlatra.cvr.settings.TimeSyncViewModel$setTimeZone$1", f = "TimeSyncViewModel.kt", l = {}, m = "invokeSuspend")
public final class SetTimeZoneJob extends SuspendLambda implements Function2 {

    public final TimeSyncViewModel viewModel;
    public final String timezone;

    public SetTimeZoneJob(TimeSyncViewModel viewModel, String timezone, Continuation<? super SetTimeZoneJob> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
        this.timezone = timezone;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        z2.d_2.C(result);
        // Loading stays set for the whole blocking command and is cleared only after the value is
        // stored.
        viewModel.loading.l(true);
        final String commandName = TimeSyncViewModel.buildCommand(viewModel, "timezone");
        // The command result is ignored, so the offset is recorded even when the device rejects
        // it.
        TimeSyncViewModel.isCommandOk(viewModel, commandName, timezone);
        viewModel.timeZone.l(timezone);
        viewModel.loading.l(false);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object scope, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SetTimeZoneJob(viewModel, timezone, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        SetTimeZoneJob job = new SetTimeZoneJob(viewModel, timezone, (Continuation) continuation);
        job.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
