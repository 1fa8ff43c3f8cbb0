// Stand-in for libVLC (the real one calls System.exit(1) without its Android native code): it keeps
// the context and options; the MediaPlayer built on it does the "playing". Old-API members are for
// the tree's org.videolan classes.
package org.videolan.libvlc;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LibVLC {
    private static LibVLC sInstance;

    private Context mContext;
    private final List<String> mOptions;
    private int mHardwareAcceleration;
    private int mVout;
    private boolean mReleased;

    public LibVLC(Context context) {
        this(context, new ArrayList<>());
    }

    /**
     * Options are only copied and nothing reads them, unlike libVLC, which passes them to its
     * native instance.
     */
    public LibVLC(Context context, List<String> options) {
        mContext = context;
        mOptions = new ArrayList<>(options);
    }

    public static synchronized LibVLC getInstance() {
        if (sInstance == null) {
            sInstance = new LibVLC(null);
        }
        return sInstance;
    }

    public void setHardwareAcceleration(int hardwareAcceleration) {
        mHardwareAcceleration = hardwareAcceleration;
    }

    public void setVout(int vout) {
        mVout = vout;
    }

    /**
     * This never throws, unlike the old libVLC init, which throws LibVlcException when native
     * start fails.
     */
    public void init(Context context) throws LibVlcException {
        mContext = context;
    }

    /**
     * Old API: the first frame of the media at mrl, width by height, as RGBA bytes, taken by
     * Debian's ffmpeg; null when it can't be read.
     */
    public byte[] getThumbnail(String mrl, int width, int height) {
        Process process;
        try {
            process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", mrl, "-frames:v", "1",
                    "-s", width + "x" + height, "-f", "rawvideo", "-pix_fmt", "rgba", "-")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        } catch (IOException e) {
            return null;
        }
        // The frame is read before waiting, so a full pipe can't stall ffmpeg.
        try (InputStream in = process.getInputStream()) {
            byte[] frame = in.readAllBytes();
            if (!process.waitFor(10, TimeUnit.SECONDS)) {
                process.destroy();
                return null;
            }
            return process.exitValue() == 0 && frame.length == width * height * 4 ? frame : null;
        } catch (IOException | InterruptedException e) {
            process.destroy();
            return null;
        }
    }

    public synchronized void release() {
        mReleased = true;
    }

    public synchronized boolean isReleased() {
        return mReleased;
    }
}
