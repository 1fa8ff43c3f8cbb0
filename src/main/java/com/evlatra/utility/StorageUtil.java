/*
 * Lists mounted storage volume roots by calling StorageManager's getVolumePaths and getVolumeState
 * through reflection. Each reflective call sits behind a tryCatch wrapper, so a failure shrinks
 * the result instead of escaping.
 */
package com.evlatra.utility;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorageUtil {

    /**
     * A path is kept only when its state equals MEDIA_MOUNTED. Read-only volumes are left out, and
     * so are paths whose state lookup failed and returned an empty string. If the path listing
     * itself fails, the result is an empty list.
     */
    public static List<File> getUserDirs(Context context) {
        List<File> dirs = new ArrayList<File>();
        StorageManager sm = getStorageManager(context);
        List<String> paths = tryCatchGetVolumePaths(sm);

        for (String path : paths) {
            String state = tryCatchGetVolumeState(sm, path);
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File dir = new File(path);
                dirs.add(dir);
            }
        }

        return dirs;
    }

    /**
     * Any exception, including a method missing from this platform's StorageManager, becomes an
     * empty list.
     */
    private static List<String> tryCatchGetVolumePaths(StorageManager sm) {
        List<String> paths = null;
        try {
            paths = getVolumePaths(sm);
        } catch (Exception e) {
            paths = new ArrayList<String>();
        }
        return paths;
    }

    private static String tryCatchGetVolumeState(StorageManager sm, String path) {
        String state = "";
        try {
            state = getVolumeState(sm, path);
        } catch (Exception e) {
        }
        return state;
    }

    // Hidden StorageManager API, reached by reflection
    private static List<String> getVolumePaths(StorageManager sm)
            throws IllegalAccessException, IllegalArgumentException, InvocationTargetException,
            NoSuchMethodException {
        // getMethod finds only public methods on the runtime class and throws
        // NoSuchMethodException where the method is absent.
        final Method mtd = sm.getClass().getMethod("getVolumePaths");
        String[] volumePaths = (String[]) mtd.invoke(sm);
        return Arrays.asList(volumePaths);
    }

    private static String getVolumeState(StorageManager sm, String path)
            throws IllegalAccessException, IllegalArgumentException, InvocationTargetException,
            NoSuchMethodException {
        final Method mtd = sm.getClass().getMethod("getVolumeState", String.class);
        return (String) mtd.invoke(sm, path);
    }

    private static StorageManager getStorageManager(Context context) {
        return (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
    }
}
