/*
 * Stores each bitmap as a JPEG file named after its key in one directory. An access-ordered map
 * from key to path tracks recency, an item count and a byte total. create returns null unless
 * usable space is above the 40 MiB byte limit. After each put, the least recently used entries are
 * deleted, at most 16 per call, while the count is over 256 or the bytes are over the limit. Files
 * left from earlier runs are picked up lazily by get and contains and added to the map.
 */
package com.evlatra.cvr.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evlatra.cvr.utility.DiskUtils;
import com.evlatra.cvr.utility.IOUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruDiskCache {

    private static final int INIT_CAPACITY = 128;
    private static final float LOAD_FACTOR = 0.75f;
    private static final int JPEG_QUALITY = 80;
    private static final int UNIT_CACHE_ITEMS = 64;
    private static final int MAX_CACHE_ITEMS = 4 * UNIT_CACHE_ITEMS;
    private static final long UNIT_CACHE_BYTES = 10 * 1024 * 1024;
    private static final long MAX_CACHE_BYTES = 4 * UNIT_CACHE_BYTES;
    private static final int UNIT_REMOVALS = 4;
    private static final int MAX_REMOVALS = 4 * UNIT_REMOVALS;

    private final File diskCache;
    private Map<String, String> linkedHashMap;
    private int cacheItems;
    private int cacheBytes;

    private LruDiskCache(File file) {
        linkedHashMap = newLinkedHashMap();
        diskCache = file;
    }

    public static LruDiskCache create(File file) {
        return create(file, MAX_CACHE_BYTES);
    }

    private static LruDiskCache create(File file, long maxCacheBytes) {
        long usableSpace = DiskUtils.getUsableSpace(file);
        return (usableSpace > maxCacheBytes) ? new LruDiskCache(file) : null;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        String path = createPath(key);
        // The map and counters change only when compression reported success.
        if (writeBitmapToFile(path, bitmap)) {
            insertCache(key, path);
            updateCache();
        }
    }

    public synchronized Bitmap get(String key) {
        String cachePath = linkedHashMap.get(key);
        // Reading through the access-ordered map moves the key to the most recent position.
        if (existFile(cachePath)) {
            return readBitmapFromFile(cachePath);
        }
        String filePath = createPath(key);
        if (existFile(filePath)) {
            insertCache(key, filePath);
            return readBitmapFromFile(filePath);
        }
        return null;
    }

    public synchronized void remove(String key) {
        String cachePath = createPath(key);
        removeCache(key, cachePath);
    }

    /**
     * containsKey does not change access order. A file found on disk is registered in the map as a
     * side effect, so a later eviction can remove it.
     */
    public boolean contains(String key) {
        if (linkedHashMap.containsKey(key)) {
            return true;
        }
        String filePath = createPath(key);
        if (existFile(filePath)) {
            insertCache(key, filePath);
            return true;
        }
        return false;
    }

    /**
     * Deletes every file in the directory but leaves the map and counters as they were; a later
     * get for such a key finds no file and returns null.
     */
    public void clear() {
        File[] files = diskCache.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    private void insertCache(String key, String path) {
        File file = new File(path);
        linkedHashMap.put(key, path);
        // The item count is taken from the map size, so putting an existing key again does not
        // raise it.
        cacheItems = linkedHashMap.size();
        cacheBytes += file.length();
    }

    private void removeCache(String key, String path) {
        File file = new File(path);
        linkedHashMap.remove(key);
        cacheItems = linkedHashMap.size();
        // The length is read before the delete, because a deleted file reports length 0.
        cacheBytes -= file.length();
        file.delete();
    }

    private void updateCache() {
        // The first entry of an access-ordered map is the least recently used. Example: with 260
        // items and bytes under the limit, four entries are removed and then the loop stops.
        for (int i = 0; isUnderRemovals(i) && isOverCacheLimit(); ++i) {
            Map.Entry<String, String> entry = linkedHashMap.entrySet().iterator().next();
            removeCache(entry.getKey(), entry.getValue());
        }
    }

    private boolean isOverCacheLimit() {
        return (cacheItems > MAX_CACHE_ITEMS) || (cacheBytes > MAX_CACHE_BYTES);
    }

    private boolean writeBitmapToFile(String filename, Bitmap bitmap) {
        BufferedOutputStream bos = null;
        try {
            int bufferSize = 32 * 1024;
            bos = new BufferedOutputStream(new FileOutputStream(filename), bufferSize);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            // The stream is released in finally; an IOException from opening the file returns
            // false.
            return bitmap.compress(format, JPEG_QUALITY, bos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.release(bos);
        }
        return false;
    }

    private Bitmap readBitmapFromFile(String file) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(file);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private String createPath(String key) {
        return useJpegIsMushFasterThanPngOnBitmapCompress(key);
    }

    private String useJpegIsMushFasterThanPngOnBitmapCompress(String key) {
        return diskCache.getAbsolutePath() + File.separator + key + ".jpg";
    }

    private boolean existFile(String name) {
        if (name == null) {
            return false;
        } else {
            File file = new File(name);
            return file.exists();
        }
    }

    private static Map<String, String> newLinkedHashMap() {
        // The third argument true selects access order. The synchronized wrapper guards single
        // calls only; the iteration in updateCache relies on the synchronized put that calls it.
        return Collections.synchronizedMap(new LinkedHashMap<String, String>(INIT_CAPACITY, LOAD_FACTOR, true));
    }

    private boolean isUnderRemovals(int count) {
        return count < MAX_REMOVALS;
    }

}
