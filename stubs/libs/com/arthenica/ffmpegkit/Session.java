// Stand-in for ffmpeg-kit's Session (ffmpeg-kit is not served; here Debian's ffmpeg does the work):
// how one run went.
package com.arthenica.ffmpegkit;

public interface Session {
    SessionState getState();

    ReturnCode getReturnCode();

    String getFailStackTrace();
}
