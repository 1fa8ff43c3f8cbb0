// Stand-in for libVLC (the real one calls System.exit(1) without its Android native code): it keeps
// the context and options; the MediaPlayer built on it does the "playing". Old-API members are for
// the tree's org.videolan classes.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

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

    public void init(Context context) throws LibVlcException {
        mContext = context;
    }

    public synchronized void release() {
        mReleased = true;
    }

    public synchronized boolean isReleased() {
        return mReleased;
    }
}
