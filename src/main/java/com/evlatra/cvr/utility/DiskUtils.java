/*
 * Picks storage folders and measures free space. Internal app storage is the parent of the app's
 * cache folder. Device storage is the shared external storage root when hasPrimaryStorage accepts
 * it, and the internal folder otherwise; per-app folders are subfolders of either, created on
 * demand. getPluginStorageDirs narrows StorageUtils.getUserDirs by folder name, and free bytes
 * come from File, StatFs or fstatvfs on a document tree URI.
 */
package com.evlatra.cvr.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.system.Os;
import android.system.StructStatVfs;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class DiskUtils {

    /**
     * Creates the folder and any missing parents; a failed creation is not reported.
     */
    public static void makeDirs(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    /**
     * Returns the app subfolder under internal app storage, creating it if missing; the File is
     * returned even if creation failed.
     */
    public static File getSystemDiskDir(Context context, String app) {
        String path = getSystemStorageDir(context).getAbsolutePath();
        return makeDirs(path, app);
    }

    public static File getDeviceDiskDir(Context context, String app) {
        String path = getDeviceStorageDir(context).getAbsolutePath();
        return makeDirs(path, app);
    }

    /**
     * Uses the application's label text as the folder name, so the label must be a string
     * resource.
     */
    public static File getDeviceAppDir(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        String app = context.getString(stringId);
        return getDeviceDiskDir(context, app);
    }

    public static File getSystemStorageDir(Context context) {
        File cache = getSystemCacheDir(context);
        return cache.getParentFile();
    }

    public static File getDeviceStorageDir(Context context) {
        if (hasPrimaryStorage()) {
            return getPrimaryStorageDir(context);
        } else {
            return getSystemStorageDir(context);
        }
    }

    /**
     * Returns the list from StorageUtils.getUserDirs, changed in place. The device storage folder
     * is removed first, then every entry whose name contains none of "ext", "micro" or "sdcard".
     * Removal goes through the Iterator so deleting during the walk does not throw
     * ConcurrentModificationException.
     */
    public static List<File> getPluginStorageDirs(Context context) {
        List<File> fileDir = StorageUtils.getUserDirs(context);

        File systemDir = getDeviceStorageDir(context);
        if (fileDir.contains(systemDir)) {
            fileDir.remove(systemDir);
        }

        Iterator<File> iterator = fileDir.iterator();
        while (iterator.hasNext()) {
            if (notSecondaryStorage(iterator.next())) {
                iterator.remove();
            }
        }

        return fileDir;
    }

    private static File getSystemCacheDir(Context context) {
        return context.getCacheDir();
    }

    private static File getPrimaryCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    private static File getPrimaryStorageDir(Context context) {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Returns true when external storage is mounted, or when it is emulated and not removable; it
     * is always false below Froyo.
     */
    private static boolean hasPrimaryStorage() {
        if (!SdkUtils.isOverFroyo()) {
            return false;
        }

        if (isPrimaryStorageMounted()) {
            return true;
        } else if (isPrimaryStorageEmulated()) {
            if (isPrimaryStorageUnremovable()) {
                return true;
            }
            return false;
        }

        return false;
    }

    private static boolean isPrimaryStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    private static boolean isPrimaryStorageEmulated() {
        if (SdkUtils.isOverHoneyComb()) {
            return Environment.isExternalStorageEmulated();
        }
        return false;
    }

    /**
     * Below Gingerbread the storage counts as removable, so hasPrimaryStorage rejects unmounted
     * emulated storage there.
     */
    private static boolean isPrimaryStorageRemovable() {
        if (SdkUtils.isOverGingerBread()) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    private static boolean isPrimaryStorageUnremovable() {
        return !isPrimaryStorageRemovable();
    }

    /**
     * Matches case-insensitively on the folder's own name only: "extSdCard" matches "ext", while
     * "emulated" matches none of the keys.
     */
    private static boolean isSecondaryStorage(File file) {
        String[] keys = new String[]{"ext", "micro", "sdcard"};
        String name = file.getName().toLowerCase();
        for (String part : keys) {
            if (name.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static boolean notSecondaryStorage(File file) {
        return !isSecondaryStorage(file);
    }

    /**
     * Folders judged secondary by name are measured through StatFs available blocks; all others
     * use File.getUsableSpace.
     */
    public static long getUsableSpace(File file) {
        if (isSecondaryStorage(file)) {
            return getAvailableSDCardSpace(file);
        }
        return file.getUsableSpace();
    }

    private static long calculateUsableSpace(File path) {
        final String absolutePath = path.getAbsolutePath();
        StatFs statFs = new StatFs(absolutePath);
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    private static File makeDirs(String parent, String child) {
        File file = new File(parent, child);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static long getAvailableSDCardSpace(File file) {
        StatFs stat = new StatFs(file.getPath());
        // Free bytes are block size times available blocks, both as long so large cards do not
        // overflow: 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000.
        long size = (long) stat.getBlockSizeLong() * (long) stat.getAvailableBlocksLong();
        return size;
    }

    /**
     * Turns the tree URI into its root document, opens it read-only and multiplies the blocks that
     * fstatvfs reports as free for unprivileged users by the block size. Any failure, a null
     * descriptor included, gives 0, and try-with-resources closes the descriptor.
     */
    public static long getAvailableSDCardSpace(Context context, Uri uri) {
        String docId = DocumentsContract.getTreeDocumentId(uri);
        Uri docUri = DocumentsContract.buildDocumentUriUsingTree(uri, docId);

        StructStatVfs stats;
        long usable;
        try (ParcelFileDescriptor pfd = context.getContentResolver().
                    openFileDescriptor(docUri, "r")) {
            stats = Os.fstatvfs(pfd.getFileDescriptor());

            usable = stats.f_bavail * stats.f_bsize;
        } catch (Exception e) {
            usable = 0;
        }

        return usable;
    }

}
