/*
 * Turns ffmpeg log lines from a trim run into progress percentages on
 * TrimVideoViewModel.progressPercent. Each percentage is measured against the trim length passed
 * to the constructor.
 */
package app.browser;

import java.util.Objects;

import com.arthenica.ffmpegkit.Log;
import com.arthenica.ffmpegkit.LogCallback;

public final class FfmpegProgressListener implements LogCallback {
    public final TrimVideoViewModel viewModel;
    public final int durationSeconds;

    public FfmpegProgressListener(TrimVideoViewModel trimVideoViewModel, int i) {
        this.viewModel = trimVideoViewModel;
        this.durationSeconds = i;
    }

    // Reads the "time=..MM:SS.cc" field of an ffmpeg log line and publishes it as a percentage of the trim length.
    @Override
    public final void apply(Log log) {
        TrimVideoViewModel trimVideoViewModel = this.viewModel;
        int i = this.durationSeconds;
        String message = log.getMessage();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(message, "it.message");
        Objects.requireNonNull(trimVideoViewModel);
        int elapsedMs = 0;
        try {
            if (kotlin.text.StringsKt.contains(message, "time=", false)) {
                // The time value is cut from just after "time=" up to one character before
                // "bitrate=". Within it, characters 3-5 are minutes, 6-8 are seconds and 9-11 are
                // hundredths, so the leading hour field is skipped.
                String substring = message.substring(kotlin.text.StringsKt.indexOf(message, "time=", 0, false) + "time=".length(), kotlin.text.StringsKt.indexOf(message, "bitrate=", 0, false) - 1);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                String substring2 = substring.substring(3, 5);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                int parseInt = Integer.parseInt(substring2);
                String substring3 = substring.substring(6, 8);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(substring3, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                int parseInt2 = Integer.parseInt(substring3);
                String substring4 = substring.substring(9, 11);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(substring4, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                // Example: "time=00:01:30.50 bitrate=" gives 1 minute, 30 seconds and 50
                // hundredths, so elapsedMs = (30 + 60) * 1000 + 500 = 90500.
                elapsedMs = (parseInt2 + (parseInt * 60)) * 1000;
                int milli = Integer.parseInt(substring4) * 10;
                elapsedMs += milli;
            }
        } catch (Exception e) {
        }
        if (elapsedMs > 0) {
            // Example: for a 120 second trim, 90500 ms gives 9050000 / 120000 = 75 percent after
            // integer division.
            trimVideoViewModel.progressPercent.postValue(Integer.valueOf((elapsedMs * 100) / (i * 1000)));
        }
    }
}
