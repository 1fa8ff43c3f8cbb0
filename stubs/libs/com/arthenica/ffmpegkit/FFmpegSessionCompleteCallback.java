// Stand-in for ffmpeg-kit's FFmpegSessionCompleteCallback (ffmpeg-kit is not served): called when an
// asynchronous run ends.
package com.arthenica.ffmpegkit;

public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
