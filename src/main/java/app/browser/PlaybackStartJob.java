/*
 * Coroutine body that sends the VIDEO_PLAY_START command for the player's current file and then
 * records that playback was started. invoke builds a fresh job for each call and runs its body
 * directly, returning Unit; create builds a new instance bound to the given continuation.
 */
package app.browser;

import app.device.DeviceConfig;
import app.settings2.CommandBuilder;

@kotlin.coroutines.jvm.internal.DebugMetadata(c="com.evlatra.cvr.browser.PlayerViewModel$seek$1", f="PlayerViewModel.kt", l={}, m="invokeSuspend")
public final class PlaybackStartJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final PlayerViewModel viewModel;

    @Override
    public Object invoke(Object scope, Object continuation) {
        kotlinx.coroutines.CoroutineScope scope1 = (kotlinx.coroutines.CoroutineScope) scope;
        kotlin.coroutines.Continuation continuation1 = (kotlin.coroutines.Continuation) continuation;
        PlaybackStartJob job = new PlaybackStartJob(viewModel, continuation1);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // If the coroutine was resumed with a failure, throwOnFailure rethrows it before any
        // command is sent.
        kotlin.ResultKt.throwOnFailure(result);
        // PlayerViewModel is used through its DownloadViewModel type, which provides sendCommand;
        // the command string comes from CommandBuilder for the configured vendor, with an empty
        // second argument and the file path third.
        DownloadViewModel viewModel = this.viewModel;
        CommandBuilder commandBuilder = CommandBuilder.INSTANCE;
        DeviceConfig config = DeviceConfig.INSTANCE;
        viewModel.sendCommand(commandBuilder.build("VIDEO_PLAY_START", DeviceConfig.vendor), "", this.viewModel.getFilePath());
        // The flag is set only after sendCommand returns, so if it throws, playStarted is not set.
        this.viewModel.playStarted = true;
        return kotlin.Unit.INSTANCE;
    }

    public PlaybackStartJob(PlayerViewModel viewModel, kotlin.coroutines.Continuation<? super PlaybackStartJob> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new PlaybackStartJob(viewModel, (kotlin.coroutines.Continuation) continuation);
    }
}
