// Stand-in for ffmpeg-kit's FFmpegSession (ffmpeg-kit is not served): one run of Debian's ffmpeg with
// the given arguments, and how it ended.
package com.arthenica.ffmpegkit;

public class FFmpegSession implements Session {
    final String[] arguments;
    final FFmpegSessionCompleteCallback completeCallback;
    final LogCallback logCallback;
    private SessionState state = SessionState.CREATED;
    private ReturnCode returnCode;
    private String failStackTrace;
    private Process process;
    private boolean cancelled;

    /**
     * statisticsCallback is ignored, so no statistics ever arrive; ffmpeg-kit calls it with
     * progress statistics while ffmpeg runs.
     */
    public FFmpegSession(String[] arguments, FFmpegSessionCompleteCallback completeCallback, LogCallback logCallback,
                         StatisticsCallback statisticsCallback) {
        this.arguments = arguments;
        this.completeCallback = completeCallback;
        this.logCallback = logCallback;
    }

    @Override
    public synchronized SessionState getState() {
        return state;
    }

    @Override
    public synchronized ReturnCode getReturnCode() {
        return returnCode;
    }

    @Override
    public synchronized String getFailStackTrace() {
        return failStackTrace;
    }

    synchronized void startRunning(Process process) {
        this.state = SessionState.RUNNING;
        this.process = process;
        if (cancelled) stop();
    }

    synchronized void complete(int exitCode) {
        this.state = SessionState.COMPLETED;
        this.returnCode = new ReturnCode(cancelled ? ReturnCode.CANCEL : exitCode);
    }

    synchronized void fail(Exception e) {
        this.state = SessionState.FAILED;
        this.failStackTrace = android.util.Log.getStackTraceString(e);
    }

    synchronized void cancel() {
        cancelled = true;
        if (process != null) stop();
    }

    // SIGTERM, on which ffmpeg finishes its output and exits; the streams stay open to be read to the end.
    private void stop() {
        process.toHandle().destroy();
    }
}
