// Stand-in for ffmpeg-kit's session states (ffmpeg-kit is not served; here Debian's ffmpeg does the work).
package com.arthenica.ffmpegkit;

public enum SessionState {
    CREATED,
    RUNNING,
    FAILED,
    COMPLETED
}
