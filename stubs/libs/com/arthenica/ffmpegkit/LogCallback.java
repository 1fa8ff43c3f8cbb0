// Stand-in for ffmpeg-kit's LogCallback (ffmpeg-kit is not served): hears each line ffmpeg prints.
package com.arthenica.ffmpegkit;

public interface LogCallback {
    void apply(Log log);
}
