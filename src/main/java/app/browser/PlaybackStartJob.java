package app.browser;

import app.device.DeviceConfig;
import app.settings2.CommandBuilder;

/**
 * Sends the device command that starts playback of the current file, then marks playback started.
 */
@h8.DebugMetadata(c="com.evlatra.cvr.browser.PlayerViewModel$seek$1", f="PlayerViewModel.kt", l={}, m="invokeSuspend")
public final class PlaybackStartJob extends h8.SuspendLambda implements app.functions.Function2 {
    public final PlayerViewModel viewModel;

    @Override
    public Object invoke(Object scope, Object continuation) {
        u8.CoroutineScope scope1 = (u8.CoroutineScope) scope;
        f8.Continuation continuation1 = (f8.Continuation) continuation;
        PlaybackStartJob job = new PlaybackStartJob(viewModel, continuation1);
        d8.Unit unit = d8.Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        z2.d_2.C(result);
        BaseBrowserViewModel viewModel = this.viewModel;
        CommandBuilder commandBuilder = CommandBuilder.INSTANCE;
        DeviceConfig config = DeviceConfig.INSTANCE;
        viewModel.sendCommand(CommandBuilder.build(commandBuilder, "VIDEO_PLAY_START", DeviceConfig.vendor, false, 4), "", PlayerViewModel.getFilePath(this.viewModel));
        // Set only after sendCommand returns.
        this.viewModel.started = true;
        return d8.Unit.INSTANCE;
    }

    public PlaybackStartJob(PlayerViewModel viewModel, f8.Continuation<? super PlaybackStartJob> continuation) {
        super(2, (f8.Continuation) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final f8.Continuation<d8.Unit> create(Object value, f8.Continuation<?> continuation) {
        return (f8.Continuation<d8.Unit>) (f8.Continuation) new PlaybackStartJob(viewModel, (f8.Continuation) continuation);
    }
}
