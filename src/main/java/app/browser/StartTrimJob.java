package app.browser;

import com.arthenica.ffmpegkit.FFmpegKitConfig;

/**
 * Coroutine body that submits the prepared ffmpeg command for asynchronous execution.
 */
@h8.e_2(c = "com.evlatra.cvr.browser.TrimVideoViewModel$startTrimVideo$1", f = "TrimVideoViewModel.kt", l = {}, m = "invokeSuspend")
public final class StartTrimJob extends h8.i_2 implements m8.p_2 {
    public final String command;
    public final TrimVideoViewModel viewModel;
    public final int durationSeconds;

    @Override
    public Object e(Object p1, Object p2) {
        StartTrimJob job = new StartTrimJob(this.command, this.viewModel, this.durationSeconds, (f8.d_2) p2);
        d8.i_2 unit = d8.i_2.a;
        job.i(unit);
        return unit;
    }

    @Override
    public final Object i(Object obj) {
        z2.d_2.C(obj);
        PlayerEventListener eventListener = new PlayerEventListener(this.viewModel, 1);
        FfmpegProgressListener progressListener = new FfmpegProgressListener(this.viewModel, this.durationSeconds);
        n1.b_2 strategy = n1.b_2.E;
        // The command string is split into an argument array, with the quoted paths kept whole.
        String[] arguments = FFmpegKitConfig.e(this.command);
        g1.c_2 result = new g1.c_2(arguments, eventListener, progressListener, strategy);
        g1.b_2 asyncTask = new g1.b_2(result);
        // The session is submitted to FFmpegKit's executor and its future kept on the session;
        // this job returns without waiting for ffmpeg to finish.
        result.i = FFmpegKitConfig.f.submit(asyncTask);
        return d8.i_2.a;
    }

    public StartTrimJob(String str, TrimVideoViewModel trimVideoViewModel, int i, f8.d_2<? super StartTrimJob> continuation) {
        super(2, (f8.d_2) continuation);
        this.command = str;
        this.viewModel = trimVideoViewModel;
        this.durationSeconds = i;
    }

    @Override
    public final f8.d_2<d8.i_2> a(Object value, f8.d_2<?> completion) {
        return (f8.d_2<d8.i_2>) (f8.d_2) new StartTrimJob(this.command, this.viewModel, this.durationSeconds, (f8.d_2) completion);
    }
}
