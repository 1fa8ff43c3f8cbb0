// Stand-in for ffmpeg-kit's StatisticsCallback type (ffmpeg-kit is not served); the app only passes
// null for it, so no statistics are made.
package com.arthenica.ffmpegkit;

public interface StatisticsCallback {
}
