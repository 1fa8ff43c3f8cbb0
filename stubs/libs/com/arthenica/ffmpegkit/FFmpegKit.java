// Stand-in for ffmpeg-kit's FFmpegKit (ffmpeg-kit is not served): cancel() stops the ffmpeg processes
// that FFmpegKitConfig runs.
package com.arthenica.ffmpegkit;

public class FFmpegKit {
    public static void cancel() {
        for (FFmpegSession session : FFmpegKitConfig.runningSessions) {
            session.cancel();
        }
    }
}
