/*
 * Finds, names, checks and removes the app's local media files and its cached firmware files.
 * Media files sit in a fixed subfolder of the public DCIM directory and are read either as plain
 * Files or, on the SD card, as DocumentFiles under the tree URI from StorageUtils and the download
 * path in AppPref. deleteDamagedFile compares each local recording's length with a name-to-size
 * list kept in AppPref and deletes any file whose size differs. The unique-name helpers test
 * candidate names with File.exists until one is free, and calculateMD5 streams a file into a
 * 32-character hex digest.
 */
package com.evlatra.cvr.utility;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.firebase.StorageRef;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.recordings.RecordingsFileFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();
    public static String SYSTEM_STORAGE_DIRECTORY_PATH;
    public static String DEFAULT_STORAGE_DIRECTORY_PATH;

    /**
     * Lists the media files that RecordingsFileFilter accepts for one recording type. The folder
     * is created if missing, but mkdir makes only one level. A null listing is turned into an
     * empty array, so callers can loop without a null check.
     */
    private static File[] getLocalMediaFiles(Recordings recording) {
        File[] files;
        RecordingsFileFilter filter = new RecordingsFileFilter(recording);
        File dcimFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File targetFileFolder = new File(dcimFile.getPath() + "/DrivePro/");
        if (!targetFileFolder.exists()) {
            targetFileFolder.mkdir();
        }
        files = targetFileFolder.listFiles(filter);

        if (FileUtils.isLocalMediaFilesExist(files)) {
            return files;
        } else {
            return new File[0];
        }
    }

    /**
     * Same as the filtered overload but returns every entry in the folder, which
     * getLocalMediaFilesNum counts.
     */
    private static File[] getLocalMediaFiles() {
        File[] files;
        File dcimFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File targetFileFolder = new File(dcimFile.getPath() + "/DrivePro/");
        if (!targetFileFolder.exists()) {
            targetFileFolder.mkdir();
        }
        files = targetFileFolder.listFiles();

        if (FileUtils.isLocalMediaFilesExist(files)) {
            return files;
        } else {
            return new File[0];
        }
    }

    /**
     * Walks from the SD card tree root down the folder path taken from the download-path
     * preference, creating any missing folder on the way. It then gathers the entries found
     * exactly three levels below that folder: the children of each grandchild.
     */
    public static DocumentFile[] getLocalMediaDocFiles() {
        List<DocumentFile> docXFiles = new ArrayList<>();
        DocumentFile rootDocFileDir = DocumentFile.fromTreeUri(AppApplication.getInstance(), Uri.parse(StorageUtils.getSdCardRootUri()));
        String targetPath = Uri.parse(AppPref.getDownloadPath())
                .getPath();
        String[] split = targetPath.split(":");
        if (split != null && split.length != 0) {
            String[] mkdirs;
            // A path ending in ':' points at the tree root, so only the media folder is used;
            // otherwise the part after the last ':' is prefixed, e.g. "primary:Movies/" gives
            // "Movies/DrivePro", split into "Movies" and "DrivePro".
            if (targetPath.lastIndexOf(":") == targetPath.length() - 1) {
                mkdirs = "DrivePro".split("/");
            } else {
                mkdirs = (split[split.length - 1] + "DrivePro").split("/");
            }
            for (String folderName : mkdirs) {
                // Skips the empty pieces that leading, trailing or doubled slashes leave after
                // split.
                if (folderName.length() != 0) {
                    DocumentFile mkdir = rootDocFileDir.findFile(folderName);
                    if (mkdir == null) {
                        rootDocFileDir = rootDocFileDir.createDirectory(folderName);
                    } else {
                        rootDocFileDir = mkdir;
                    }
                }
            }

            if (rootDocFileDir != null) {
                for (DocumentFile docFile : rootDocFileDir.listFiles()) {
                    for (DocumentFile docInnerFile : docFile.listFiles()) {
                        DocumentFile[] docXFilesTemp = docInnerFile.listFiles();
                        for (DocumentFile tempF : docXFilesTemp) {
                            docXFiles.add(tempF);
                        }
                    }
                }
            }

            return rootDocFileDir != null ? docXFiles.toArray(new DocumentFile[0]) : new DocumentFile[0];
        }
        return new DocumentFile[0];
    }

    public static int getLocalMediaFilesNum() {
        return FileUtils.getLocalMediaFiles().length;
    }

    /**
     * Returns the first cache entry whose name contains the title PathUtils takes from fileName,
     * in listing order, or null if none matches or the cache cannot be listed.
     */
    public static File getFwFileInCache(String fileName) {
        File cache = new File(AppApplication.getInstance().getCacheDir().toURI());
        if (cache.exists() && cache.listFiles() != null) {
            for (File file : cache.listFiles()) {
                if (file.getName().contains(PathUtils.getTitle(fileName))) {
                    Log.i(StorageRef.TAG, "Get uploaded file: " + file.getName());
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Matches by substring, not by prefix, so any name containing fileNamePrefix anywhere counts.
     */
    public static boolean isFwFileInCache(String fileNamePrefix) {
        File cache = new File(AppApplication.getInstance().getCacheDir().toURI());
        if (cache.exists() && cache.listFiles() != null) {
            for (File file : cache.listFiles()) {
                if (file.getName().contains(fileNamePrefix)) {
                    Log.i(StorageRef.TAG, "isFwFileInCache: " + file.getName());
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isExistLocalMediaFileByDocTree(DocumentFile parent, String filePath) {
        if (parent.findFile(filePath) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Deletes every cache entry whose name contains the text, using the same substring test as
     * isFwFileInCache.
     */
    public static void deleteAllFwFileInCache(String fileNamePrefix) {
        File cache = new File(AppApplication.getInstance().getCacheDir().toURI());
        if (cache.exists() && cache.listFiles() != null) {
            for (File file : cache.listFiles()) {
                if (file.getName().contains(fileNamePrefix)) {
                    Log.i(StorageRef.TAG, "delete fw from cache, file name: " + file.getName());
                    file.delete();
                }
            }
        }
    }

    /**
     * Joins folder, title and extension without doubling the separator: ("/a/", "x", "mp4") and
     * ("/a", "x", "mp4") both give "/a/x.mp4".
     */
    public static String concatenate(String parentPath, String title, String extension) {

        String fileName = concatenate(title, extension);

        if (parentPath.endsWith(File.separator)) {

            return parentPath + fileName;

        } else {

            return parentPath + File.separator + fileName;
        }
    }

    /**
     * An empty extension gives the bare title, with no trailing dot.
     */
    public static String concatenate(String title, String extension) {

        String fileName;

        if (extension.length() == 0) {
            fileName = title;

        } else {

            fileName = title + "." + extension;
        }
        return fileName;
    }

    public static String getUniqueName(String parentPath, String originalFileName) {
        return getUniqueName(parentPath, PathUtils.getTitle(originalFileName), PathUtils.getExtension(originalFileName));
    }

    /**
     * Returns the plain name when it is free; only on a clash does it move on to numbered names.
     */
    public static String getUniqueName(String parentPath, String title, String extension) {

        String fileName = concatenate(title, extension);

        if (notExist(parentPath, fileName)) {
            return fileName;
        } else {
            return getUniqueName(parentPath, title, extension, "-");
        }
    }

    /**
     * Tries nine names per round. In the first round maxNumber is 1, so nextSequence adds exactly
     * 1 and the names run title-1 to title-9; after that the step is random, from 1 up to 10, then
     * up to 100, and so on. If no free name turns up, the suffix itself is returned.
     */
    private static String getUniqueName(String parentPath, String title, String extension, String suffix) {
        int seed = 1;

        for (int maxNumber = 1; maxNumber < Integer.MAX_VALUE; maxNumber = maxNumber * 10) {
            for (int i = 0; i < 9; i++) {
                String fileName;
                fileName = concatenate(title + suffix + seed, extension);

                if (notExist(parentPath, fileName)) return fileName;
                seed = nextSequence(seed, maxNumber);
            }
        }
        return suffix;
    }

    private static int nextSequence(int seed, int maxNumber) {
        // Seeded from uptime, so the step length depends on when the call is made.
        Random random = new Random(SystemClock.uptimeMillis());
        return seed + random.nextInt(maxNumber) + 1;
    }

    private static boolean notExist(String parentPath, String fileName) {
        return !isExist(parentPath, fileName);
    }

    private static boolean isExist(String parentPath, String fileName) {
        File file = new File(parentPath, fileName);
        return file.exists();
    }

    /**
     * The stored list is "name/size" pairs joined by ';'. A file is deleted only when its name, or
     * its name without the numeric suffix, is in the list and its length differs from the stored
     * size. Files that are not in the list are kept.
     */
    public static void deleteDamagedFile(Context context) {
        if (AppPref.getAltekDownloadedFiles().equals("")) {
            return;
        }
        HashMap<String, String> fileMap = new HashMap<>();
        String[] files = AppPref.getAltekDownloadedFiles().split(";");
        for (String fileName : files) {
            String[] split = fileName.split("/");
            fileMap.put(split[0], split[1]);
        }
        for (Recordings type : Recordings.values()) {
            for (File file : getLocalMediaFiles(type)) {
                String mapKey;
                // Drop the "-N" part added for duplicate names before looking up the recorded size
                String name = file.getName();
                // Only a '.' after the dash counts as the extension; otherwise the digits run to
                // the end, e.g. "clip-2.mp4" gives dash 4, dot 6, digits "2", and the key
                // "clip.mp4".
                int dash = name.lastIndexOf("-");
                int dot = name.lastIndexOf(".") > dash ? name.lastIndexOf(".") : name.length();
                // An exact-name entry wins, so a recorded name that itself ends in "-N" is not
                // stripped.
                if (!fileMap.containsKey(name) && dash != -1
                        && name.substring(dash + 1, dot).matches("\\d+")) {
                    StringBuilder stringBuilder = new StringBuilder(name);
                    stringBuilder.delete(dash, dot);
                    mapKey = stringBuilder.toString();
                } else {
                    mapKey = file.getName();
                }
                if (fileMap.containsKey(mapKey)) {
                    // Sizes are compared as decimal strings, so the stored value must have exactly
                    // the form String.valueOf gives.
                    if (!fileMap.get(mapKey).equals(String.valueOf(file.length()))) {
                        Log.i(TAG, "Deleted file: " + file.getName());
                        file.delete();
                    }
                }
            }
        }
    }

    public static boolean isExistLocalMediaFiles() {
        return getLocalMediaFilesNum() > 0;
    }

    public static boolean isFile(String path) {

        return path == null ? false : isFile(new File(path));
    }

    public static boolean isFile(File file) {

        return isExist(file) ? file.isFile() : false;
    }

    public static boolean isFolder(String path) {

        return path == null ? false : isFolder(new File(path));
    }

    public static boolean isFolder(File file) {

        return isExist(file) ? file.isDirectory() : false;
    }

    public static boolean isExist(String path) {

        return path == null ? false : isExist(new File(path));
    }

    public static boolean isExist(File file) {

        return file == null ? false : file.exists();
    }

    public static boolean delete(String path) {

        return path == null ? false : delete(new File(path));
    }

    /**
     * Deletes plain files only; a directory, or a path that does not exist, returns false and
     * nothing is removed.
     */
    public static boolean delete(File file) {

        return isExist(file) ? !file.isDirectory() && file.delete() : false;
    }

    private static boolean isLocalMediaFilesExist(File[] localMediaFiles) {

        return localMediaFiles == null ? false : localMediaFiles.length != 0;
    }

    /**
     * Returns null when MD5 is unavailable or the file cannot be opened, but throws
     * RuntimeException if a read fails partway; the stream is closed in the finally block either
     * way.
     */
    public static String calculateMD5(File updateFile) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Exception while getting digest", e);
            return null;
        }
        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Exception while getting FileInputStream", e);
            return null;
        }
        byte[] buffer = new byte[16 * 1024];
        try {
            int read;
            // Reads 16 KB at a time until read returns -1 at end of stream.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            // BigInteger drops leading zero bytes, so a digest starting 0x0a prints 31 hex digits;
            // left-padding with '0' restores the fixed 32.
            output = String.format("%32s", output).replace(' ', '0');
            return output;
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(TAG, "Exception on closing MD5 input stream", e);
            }
        }
    }

    static {
        // Resolved once when the class loads; the default path is the same root with a trailing
        // '/'.
        SYSTEM_STORAGE_DIRECTORY_PATH = Environment.getExternalStorageDirectory().getPath();
        DEFAULT_STORAGE_DIRECTORY_PATH = SYSTEM_STORAGE_DIRECTORY_PATH + "/";
    }
}
