package app.settings;

import d8.Unit;
import f8.Continuation;
import h8.DebugMetadata;
import h8.SuspendLambda;
import app.functions.Function2;
import y8.Intrinsics;
import app.device.DeviceConfig;
import app.settings2.CommandBuilder;

/**
 * Coroutine that sends the date to the device and records it in the view model.
 */
@DebugMetadata(c = "com.evlatra.cvr.settings.TimeSyncViewModel$setDate$1", f = "TimeSyncViewModel.kt", l = {}, m = "invokeSuspend")
public final class SetDateJob extends SuspendLambda implements Function2 {

    public final TimeSyncViewModel viewModel;
    public final String date;

    public SetDateJob(TimeSyncViewModel viewModel, String date, Continuation<? super SetDateJob> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
        this.date = date;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        z2.d_2.C(result);
        viewModel.loading.l(true);
        // NOVATEK takes the date alone. Other vendors take one RTC command holding "date time".
        if (Intrinsics.areEqual(DeviceConfig.vendor, "NOVATEK")) {
            final String commandName = TimeSyncViewModel.buildCommand(viewModel, "date");
            TimeSyncViewModel.isCommandOk(viewModel, commandName, date);
        } else {
            // other devices take date and time together
            final String commandString = CommandBuilder.buildVendorCommand(CommandBuilder.INSTANCE, "SYS_SET_RTC", "ALTEK", false, 4);
            String currentTime = viewModel.time.d();
            // With no known time, nothing is sent, yet the date below is still recorded.
            if (currentTime != null) {
                TimeSyncViewModel.isCommandOk(viewModel, commandString, date + " " + currentTime);
            }
        }
        // The date is stored whether or not the command succeeded, since the result is ignored.
        viewModel.date.l(date);
        viewModel.loading.l(false);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object scope, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SetDateJob(viewModel, date, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        SetDateJob job = new SetDateJob(viewModel, date, (Continuation) continuation);
        job.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
