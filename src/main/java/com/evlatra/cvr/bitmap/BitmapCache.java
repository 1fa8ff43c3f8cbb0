/*
 * Keeps bitmaps in two tiers: a memory LRU that is checked first and a disk LRU behind it, both
 * keyed by the MD5 of the caller's path. The constructor starts a background task that builds the
 * disk cache. Until that task finishes, disk writes are skipped and disk reads block on the shared
 * lock. The reference and dereference calls pass through to the memory cache, which will not
 * recycle an evicted bitmap that is still marked as bound to a view.
 */
package com.evlatra.cvr.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.evlatra.cvr.data.AtomBoolean;
import com.evlatra.cvr.data.Md5;
import com.evlatra.cvr.recordings.RecordingsFileField;
import com.evlatra.cvr.utility.DiskUtils;
import com.evlatra.cvr.utility.PathUtils;

import java.io.File;

public class BitmapCache {

    private static final String TAG = "BitmapCache";
    private static final boolean LOG = false;
    private static final boolean MD5 = true;

    private LruMemoryCache memoryCache;
    private LruDiskCache diskCache;
    /**
     * Starts true and is cleared once background setup ends, whether or not a disk cache was
     * created, so readDisk can tell "still starting" apart from "no disk cache".
     */
    private AtomBoolean init = new AtomBoolean(true);
    private Object lock = new Object();

    private class InitLruCacheTask extends AsyncTask<Context, Void, Void> {

        /**
         * Runs on the caller's thread, so memoryCache exists before the BitmapCache constructor
         * returns; only the disk cache arrives later.
         */
        public InitLruCacheTask() {
            memoryCache = new LruMemoryCache();
        }

        @Override
        protected Void doInBackground(Context... contexts) {
            synchronized (lock) {
                String cacheDir = TAG;
                File systemDiskDir = DiskUtils.getSystemDiskDir(contexts[0], cacheDir);
                diskCache = LruDiskCache.create(systemDiskDir);
                // The flag must be cleared before notifyAll, otherwise the woken readers would see
                // init still set and wait again.
                init.disable();
                lock.notifyAll();
            }
            return null;
        }

    }

    public BitmapCache(Context context) {
        InitLruCacheTask initLruCacheTask = new InitLruCacheTask();
        initLruCacheTask.execute(context);
    }

    public void reference(View view, Bitmap bitmap) {
        memoryCache.reference(view, bitmap);
    }

    public void dereference(View view) {
        memoryCache.dereference(view);
    }

    /**
     * The memory tier is written at once, but the disk write is dropped if setup has not finished
     * yet.
     */
    public void add(String key, Bitmap bitmap) {
        String cacheKey = transformToKey(key);
        writeMemory(cacheKey, bitmap);
        writeDisk(cacheKey, bitmap);
    }

    /**
     * A disk hit is returned without being copied into the memory tier, so a later get for the
     * same key reads the disk again.
     */
    public Bitmap get(String key) {
        String cacheKey = transformToKey(key);
        Bitmap bitmap = readMemory(cacheKey);
        dumpMemory(key, bitmap);
        if (isNull(bitmap)) {
            bitmap = readDisk(cacheKey);
            dumpDisk(key, bitmap);
        }
        return bitmap;
    }

    protected void remove(String key) {
        String cacheKey = transformToKey(key);
        removeMemory(cacheKey);
        removeDisk(cacheKey);
    }

    public void clear() {
        clearMemory();
        clearDisk();
    }

    private void writeMemory(String key, Bitmap bitmap) {
        memoryCache.put(key, bitmap);
    }

    private Bitmap readMemory(String key) {
        return memoryCache.get(key);
    }

    private void removeMemory(String key) {
        memoryCache.remove(key);
    }

    private void clearMemory() {
        memoryCache.clear();
    }

    private void writeDisk(String key, Bitmap bitmap) {
        synchronized (lock) {
            // the disk cache is missing until initialized, or when free space is too low
            if (diskCache == null || diskCache.contains(key)) {
                return;
            }
            diskCache.put(key, bitmap);
        }
    }

    private Bitmap readDisk(String key) {
        synchronized (lock) {
            // The loop re-checks the flag after every wake-up, and interrupts are ignored, so a
            // caller on any thread is held here until disk setup completes.
            while (init.get()) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {}
            }
            // Null here means setup finished but LruDiskCache.create refused, because usable space
            // was not above its limit.
            if (diskCache == null) {
                return null;
            }
            Bitmap bitmap = diskCache.get(key);
            return bitmap;
        }
    }

    private void removeDisk(String key) {
        synchronized (lock) {
            if (diskCache != null) {
                diskCache.remove(key);
            }
        }
    }

    private void clearDisk() {
        synchronized (lock) {
            if (diskCache != null) {
                diskCache.clear();
            }
        }
    }

    private String transformToKey(String path) {
        return Md5.encode(path);
    }

    /**
     * The nickname comes from the file name of the raw input path; a miss logs "?" and a hit logs
     * the bitmap's hashCode.
     */
    public void hitMessage(String message, String input, Bitmap bitmap) {
        String nickname = RecordingsFileField.getNickname(PathUtils.getName(input));
        if (isNull(bitmap)) {
            Log.v(TAG, message + nickname + " ?");
        } else {
            Log.v(TAG, message + nickname + " : " + bitmap.hashCode());
        }
    }

    private void dumpMemory(String key, Bitmap bitmap) {}

    private void dumpDisk(String key, Bitmap bitmap) {}

    private boolean isNull(Bitmap value) {
        return value == null;
    }

}
