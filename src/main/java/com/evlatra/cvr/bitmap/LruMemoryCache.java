/*
 * Keeps bitmaps in an LRU whose sizes are counted in KB, up to a quarter of the maximum heap. A
 * second table maps a view's hashCode to the hashCode of the bitmap bound to it. When an entry is
 * evicted, its bitmap is recycled unless that table still lists it, so bitmaps on screen survive
 * eviction.
 */
package com.evlatra.cvr.bitmap;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;

import androidx.collection.LruCache;

public class LruMemoryCache {

    public static final String TAG = "LruMemoryCache";
    public static final boolean LOG = false;

    private static final int MEMORY_PORTION = 4;
    private static final int MEMORY_UNIT_KB = 1024;

    private LruCache<String, Bitmap> lruCache;
    private SparseIntArray mapTable;

    public LruMemoryCache() {
        initChildren();
    }

    public void put(String key, Bitmap bitmap) {
        if ((key != null) && (bitmap != null)) {
            // Put-if-absent: an existing entry is kept, and the get call refreshes its recency.
            if (isNull(get(key))) {
                lruCache.put(key, bitmap);
            }
        }
    }

    public Bitmap get(String key) {
        if (isNull(key)) {
            return null;
        }
        return lruCache.get(key);
    }

    /**
     * Explicit removal reports evicted as false, so the bitmap is not recycled.
     */
    public void remove(String key) {
        lruCache.remove(key);
    }

    /**
     * The view table is emptied first, so evictAll recycles every cached bitmap that is not
     * already recycled, including ones still shown in views.
     */
    public void clear() {
        mapTable.clear();
        lruCache.evictAll();
    }

    public void reference(View view, Bitmap bitmap) {
        if (isNull(view)) {
            return;
        }
        if (isNull(bitmap)) {
            return;
        }
        // One entry per view: referencing again replaces the earlier bitmap. Matching is by
        // hashCode only.
        int key = view.hashCode();
        int value = bitmap.hashCode();
        mapTable.put(key, value);
    }

    public void dereference(View view) {
        if (isNull(view)) {
            return;
        }
        int key = view.hashCode();
        int index = mapTable.indexOfKey(key);
        if (hasIndex(index)) {
            mapTable.removeAt(index);
        }
    }

    private void initChildren() {
        mapTable = new SparseIntArray();
        lruCache = new LruCache<String, Bitmap>(getSize()) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return onSizeOf(value);
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                onEntryRemoved(evicted, oldValue);
            }
        };
    }

    private int getSize() {
        int mem = (int) Runtime.getRuntime().maxMemory();
        // Example: a 256 MiB heap gives 268435456 / 1024 = 262144 KB, and a quarter of that is
        // 65536 KB.
        int size = (mem / MEMORY_UNIT_KB) / MEMORY_PORTION;
        dumpMemory(mem, size);
        return size;
    }

    private int onSizeOf(Bitmap bitmap) {
        int rowBytes = bitmap.getRowBytes();
        int height = bitmap.getHeight();
        int bytes = (rowBytes * height);
        // Must use the same KB unit as getSize. Integer division counts a bitmap under 1 KB as 0.
        int KiloBytes = (bytes / MEMORY_UNIT_KB);
        return KiloBytes;
    }

    private void onEntryRemoved(boolean evicted, Bitmap oldValue) {
        if (evicted) {
            if (hasBitmap(oldValue) && notReferenced(oldValue)) {
                dumpRecycle(oldValue);
                oldValue.recycle();
            }
        }
    }

    private boolean isReferenced(Bitmap bitmap) {
        if (isNull(bitmap)) {
            return false;
        } else {
            int hashcode = bitmap.hashCode();
            // indexOfValue scans the table linearly, so each eviction check costs one pass over
            // all referenced views.
            int index = mapTable.indexOfValue(hashcode);
            return hasIndex(index);
        }
    }

    private boolean notReferenced(Bitmap bitmap) {
        return !isReferenced(bitmap);
    }

    private boolean hasIndex(int index) {
        return index > -1;
    }

    private boolean isNull(Object object) {
        return object == null;
    }

    private boolean hasBitmap(Bitmap bitmap) {
        if (isNull(bitmap)) {
            return false;
        } else {
            return !bitmap.isRecycled();
        }
    }

    private void dumpMemory(int mem, int size) {}

    private void dumpRecycle(Bitmap bitmap) {}

}
