/*
 * Coroutine body that starts an asynchronous FFmpegKit run of a prepared command string. The
 * session reports completion to a PlayerEventListener of kind 1. Log lines go to an
 * FfmpegProgressListener that turns them into percentages of durationSeconds, and no statistics
 * callback is set.
 */
package app.browser;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.StatisticsCallback;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evlatra.cvr.browser.TrimVideoViewModel$startTrimVideo$1", f = "TrimVideoViewModel.kt", l = {}, m = "invokeSuspend")
public final class StartTrimJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String command;
    public final TrimVideoViewModel viewModel;
    public final int durationSeconds;

    @Override
    public Object invoke(Object p1, Object p2) {
        // invoke makes a new job with the given continuation, runs its body at once and returns
        // Unit.
        StartTrimJob job = new StartTrimJob(this.command, this.viewModel, this.durationSeconds, (kotlin.coroutines.Continuation) p2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        PlayerEventListener eventListener = new PlayerEventListener(this.viewModel, 1);
        FfmpegProgressListener progressListener = new FfmpegProgressListener(this.viewModel, this.durationSeconds);
        StatisticsCallback strategy = null;
        // parseArguments splits the command at spaces but keeps quoted text as single arguments.
        // That is why startTrimVideo wraps the input and output paths in double quotes.
        String[] arguments = FFmpegKitConfig.parseArguments(this.command);
        FFmpegSession result = new FFmpegSession(arguments, eventListener::handleCommandResult, progressListener, strategy);
        // The run is queued on FFmpegKit's own executor, so this body returns right away.
        // Completion and progress arrive only through the callbacks.
        FFmpegKitConfig.asyncFFmpegExecute(result);
        return kotlin.Unit.INSTANCE;
    }

    public StartTrimJob(String str, TrimVideoViewModel trimVideoViewModel, int i, kotlin.coroutines.Continuation<? super StartTrimJob> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.command = str;
        this.viewModel = trimVideoViewModel;
        this.durationSeconds = i;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new StartTrimJob(this.command, this.viewModel, this.durationSeconds, (kotlin.coroutines.Continuation) completion);
    }
}
