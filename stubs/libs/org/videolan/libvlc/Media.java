// Stand-in for libVLC's Media (the real library needs Android native code): a file path or URI whose
// length and video size Debian's ffprobe reads for the stand-in MediaPlayer.
package org.videolan.libvlc;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Media {
    public static class VideoTrack {
        public static final class Orientation {
            public static final int LeftBottom = 5;
            public static final int RightTop = 6;
        }

        public int width;
        public int height;
        public int sarNum = 1;
        public int sarDen = 1;
        public int orientation;
    }

    private final String mLocation;
    private final List<String> mOptions = new ArrayList<>();
    volatile long mDuration;
    volatile VideoTrack mVideoTrack;

    public Media(LibVLC libVLC, String path) {
        mLocation = path;
    }

    public Media(LibVLC libVLC, Uri uri) {
        mLocation = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }

    // No decoder runs here, so there is nothing to switch.
    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    /**
     * Options are only collected: probe never uses them, unlike libVLC, which applies them when
     * the media opens.
     */
    public synchronized void addOption(String option) {
        mOptions.add(option);
    }

    // Nothing is held natively; a player keeps the Media it was given.
    public void release() {
    }

    /**
     * Reads length and first video stream size: false when the source can't be opened. Live streams
     * (rtsp ...) have no length; without ffprobe on the PATH nothing is known and the length stays 0.
     */
    boolean probe() {
        boolean local = !mLocation.contains("://");
        if (local && !new File(mLocation).isFile()) return false;
        if (!local && !mLocation.startsWith("http")) return true;
        Process process;
        try {
            process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                    "-show_entries", "format=duration:stream=width,height,sample_aspect_ratio",
                    "-of", "default=noprint_wrappers=1", mLocation)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        } catch (IOException e) {
            return true;
        }
        VideoTrack track = new VideoTrack();
        // The few lines of output fit the pipe, so they are read after ffprobe ends.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            if (!process.waitFor(10, TimeUnit.SECONDS)) {
                process.destroy();
                return false;
            }
            String line;
            while ((line = reader.readLine()) != null) {
                String[] pair = line.split("=", 2);
                if (pair.length < 2 || pair[1].equals("N/A")) continue;
                switch (pair[0]) {
                    case "duration":
                        mDuration = (long) (Double.parseDouble(pair[1]) * 1000);
                        break;
                    case "width":
                        track.width = Integer.parseInt(pair[1]);
                        break;
                    case "height":
                        track.height = Integer.parseInt(pair[1]);
                        break;
                    case "sample_aspect_ratio":
                        String[] sar = pair[1].split(":");
                        // 0:1 means unknown, which VLC reports as square pixels
                        if (sar.length == 2 && !sar[0].equals("0")) {
                            track.sarNum = Integer.parseInt(sar[0]);
                            track.sarDen = Integer.parseInt(sar[1]);
                        }
                        break;
                }
            }
        } catch (IOException | InterruptedException e) {
            process.destroy();
            return false;
        }
        if (track.width > 0) mVideoTrack = track;
        return process.exitValue() == 0;
    }
}
