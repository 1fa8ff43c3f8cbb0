// Stand-in for ffmpeg-kit's Log (ffmpeg-kit is not served): one line that Debian's ffmpeg printed.
package com.arthenica.ffmpegkit;

public class Log {
    private final String message;

    Log(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
