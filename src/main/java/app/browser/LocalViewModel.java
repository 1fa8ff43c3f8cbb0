/*
 * Builds and caches the phone-side lists of downloaded videos and photos, and deletes local
 * copies. loadFileList picks a source per type: when LegacyDownloadCheck reports legacy download
 * mode it queries MediaStore for rows owned by one package, otherwise it lists the app's DCIM
 * subfolder directly. For files whose names contain TS_, both sources attach a string read from a
 * SharedPreferences file named by the MD5 hex of the file name. Two flag preferences decide when a
 * video query also merges in folder files that MediaStore missed. executeCmd and hasNewCmdSet pass
 * work through to DpClient and DeviceConfig.
 */
package app.browser;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import app.device.DeviceConfig;
import app.media.FileEntry;
import app.media.HexDigits;
import app.media.MediaFileFilter;
import app.net.DpClient;
import app.settings2.LegacyDownloadCheck;

public final class LocalViewModel extends androidx.lifecycle.AndroidViewModel {
    public final Application application;
    /**
     * queryMediaStore reads videos for 0 and images for 2, and returns an empty list for any other
     * value.
     */
    public final Integer[] sourceTypes = new Integer[]{0, 2};
    /**
     * loadFileList writes an entry only when loading succeeds, so a failed load keeps the previous
     * list for that type.
     */
    public HashMap<Integer, ArrayList<FileEntry>> fileListCache = new HashMap<>();
    /**
     * setValue in the constructor must run on the main thread; later updates from loadFileList and
     * GetFileListCoroutine use postValue.
     */
    public androidx.lifecycle.MutableLiveData<Boolean> loadingState = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<Boolean> pendingState;
    public kotlinx.coroutines.Job scope;

    public LocalViewModel(Application application) {
        super(application);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(application, "application");
        this.application = application;
        this.loadingState.setValue(true);
        this.pendingState = new androidx.lifecycle.MutableLiveData<>();
        // Job(null) creates a job with no parent, so it is not cancelled along with any other
        // scope.
        this.scope = kotlinx.coroutines.JobKt.Job(null);
    }

    /**
     * Deletes the phone copy of fileEntry and swallows every exception, so callers get no signal
     * of failure. In legacy mode it deletes the MediaStore row whose _id is the last segment of
     * the entry's URI, using the video table when the URI text contains video and the image table
     * otherwise. Only when no row is removed does it delete the file at the entry's path. Outside
     * legacy mode it deletes the file named after the entry inside the DCIM subfolder.
     */
    public static final void deleteFile(LocalViewModel data, FileEntry fileEntry, int type) {
        try {
            File file;
            if (LegacyDownloadCheck.isLegacyDownload(data.application)) {
                String filePath = String.valueOf(fileEntry.uri);
                Uri uri = Uri.parse(filePath);
                // For a URI ending in /video/media/42 the selection argument is 42 and the video
                // table is used.
                String fileName = uri.getLastPathSegment();
                ContentResolver contentResolver = data.application.getContentResolver();
                int deletedRows;
                if (kotlin.text.StringsKt.contains(filePath, "video", false)) {
                    deletedRows = contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{fileName});
                } else {
                    deletedRows = contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{fileName});
                }

                // Fall back to the file path when MediaStore removed nothing
                if (deletedRows != 0) {
                    return;
                }
                file = new File(fileEntry.path);
            } else {
                String extPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append(extPath);
                pathBuilder.append("/DrivePro/");
                // Outside legacy mode the entry is located by its name alone; its path and URI are
                // not read here.
                extPath = kotlin.jvm.internal.Intrinsics.stringPlus(pathBuilder.toString(), fileEntry.name);
                file = new File(extPath);
            }
            // File.delete reports failure by returning false, and that result is ignored.
            file.delete();
        } catch (Exception e) {
        }
    }

    /**
     * Lists the files in the DCIM subfolder that a MediaFileFilter for type accepts, creating the
     * folder first when absent. A failed mkdir is only logged, and when listFiles returns null the
     * result is an empty list. Each entry carries the file's name, path and length, and TS_ names
     * also carry their stored preference string.
     */
    public final ArrayList<FileEntry> getStorageFiles(int type) {
        ArrayList<FileEntry> fileEntries = new ArrayList<>();
        MediaFileFilter mediaFileFilter = new MediaFileFilter(type);
        String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(folderPath);
        stringBuilder.append("/DrivePro/");
        folderPath = stringBuilder.toString();
        File fileFolder = new File(folderPath);
        // mkdir creates only the last folder level, so DCIM itself must already exist.
        if (!fileFolder.exists() && !fileFolder.mkdir()) {
            Log.d("DP", "Fail to create directory");
        }

        // listFiles runs twice, once to test for null and once to get the array used below.
        if (fileFolder.listFiles(mediaFileFilter) != null) {
            File[] files = fileFolder.listFiles(mediaFileFilter);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(files, "files");
            int fileCount = files.length;

            for (int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
                File file = files[fileIndex];
                String name = file.getName();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "file.name");
                FileEntry fileEntry;
                // Matches TS_ anywhere in the name, case-sensitively, not only as a prefix.
                if (kotlin.text.StringsKt.contains(name, "TS_", false)) {
                    String fileName = file.getName();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(fileName, "file.name");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fileName, "string");

                    // Preferences of a TS_ file are stored under the MD5 hex of its name
                    String prefsName;
                    try {
                        MessageDigest digest = MessageDigest.getInstance("MD5");
                        byte[] nameBytes = fileName.getBytes(kotlin.text.Charsets.UTF_8);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(nameBytes, "this as java.lang.String).getBytes(charset)");
                        byte[] byteArray = digest.digest(nameBytes);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(byteArray, "digest.digest(string.toByteArray())");
                        char[] alphabetChars = new char[byteArray.length * 2];
                        int charIndex = 0;
                        int byteCount = byteArray.length;

                        // Each digest byte becomes two characters, high nibble then low. Masking
                        // with 15 keeps the index in 0 to 15 even though >> sign-extends negative
                        // bytes. Example: byte 0xAB is -85, so -85 >> 4 = -6 and -6 & 15 = 10,
                        // then -85 & 15 = 11, giving DIGITS[10] and DIGITS[11]. A 16-byte MD5
                        // digest yields 32 characters.
                        for (int byteIndex = 0; byteIndex < byteCount; ++byteIndex) {
                            byte b = byteArray[byteIndex];
                            int nextIndex = charIndex + 1;
                            char[] digits = HexDigits.DIGITS;
                            alphabetChars[charIndex] = digits[b >> 4 & 15];
                            charIndex = nextIndex + 1;
                            alphabetChars[nextIndex] = digits[b & 15];
                        }

                        prefsName = new String(alphabetChars);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                        prefsName = null;
                    }

                    Context context = this.application;
                    SharedPreferences sharedPreferences;
                    String storedString;
                    // A missing context, preferences object or stored value falls back to an empty
                    // string, so TS_ entries never carry null here.
                    if (context == null || (sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)) == null
                            || (storedString = sharedPreferences.getString("KEY_STRING", "")) == null) {
                        storedString = "";
                    }

                    String entryName = file.getName();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(entryName, "file.name");
                    String path = file.getPath();
                    long size = file.length();
                    // Only TS_ entries receive the stored string; the else branch passes null in
                    // its place.
                    fileEntry = new FileEntry(entryName, path, size, type, storedString, 0, null, 96);
                } else {
                    String entryName = file.getName();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(entryName, "file.name");
                    String path = file.getPath();
                    long size = file.length();
                    fileEntry = new FileEntry(entryName, path, size, type, null, 0, null, 112);
                }

                fileEntries.add(fileEntry);
            }
        }

        return fileEntries;
    }


    /**
     * Reads MediaStore rows owned by the package in selectionArgs: the video table for type 0, the
     * image table for type 2, and nothing for other types. Each row becomes an entry whose content
     * URI is built from _id, and image rows whose _data path contains thumbnail are dropped. Only
     * the video branch handles TS_ names and merges in folder files.
     */
    public final ArrayList<FileEntry> queryMediaStore(int type) {
        ArrayList<FileEntry> fileEntries = new ArrayList<>();
        // The selection keeps only rows whose owner package equals this single argument.
        String[] selectionArgs = new String[]{"com.evlatra.cvr"};
        String packageName = "owner_package_name=?";
        String[] projection;
        Cursor cursor;
        if (type != 0) {
            if (type == 2) {
                projection = new String[]{"_id", "_display_name", "_data", "_size"};
                cursor = this.application.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, packageName, selectionArgs, null);
                // A null or empty cursor adds nothing, but a non-null cursor is still closed
                // below.
                if (cursor != null && cursor.getCount() > 0) {
                    while(cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                        Uri mediaUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mediaUri, "withAppendedId(\n        \u2026g()\n                    )");
                        String name = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                        String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        int size = cursor.getInt(cursor.getColumnIndexOrThrow("_size"));
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(path, "path");
                        // Drops paths that contain thumbnail anywhere, case-sensitively.
                        if (!kotlin.text.StringsKt.contains(path, "thumbnail", false)) {
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "name");
                            FileEntry dataEntry =
                                new FileEntry(name, path, size, type, null, 0, null, 112);
                            // The content URI is what deleteFile later parses to find this row by
                            // _id.
                            dataEntry.uri = mediaUri;
                            fileEntries.add(dataEntry);
                        }
                    }
                }

                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            projection = new String[]{"_id", "_display_name", "_data", "_size"};
            cursor = this.application.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, packageName, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                while(cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    Uri mediaUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mediaUri, "withAppendedId(\n        \u2026g()\n                    )");
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    int size = cursor.getInt(cursor.getColumnIndexOrThrow("_size"));
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "name");
                    FileEntry fileEntry;
                    if (kotlin.text.StringsKt.contains(name, "TS_", false)) {
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "string");

                        // Preferences of a TS_ file are stored under the MD5 hex of its name
                        String prefsName;
                        try {
                            MessageDigest digest = MessageDigest.getInstance("MD5");
                            byte[] nameBytes = name.getBytes(kotlin.text.Charsets.UTF_8);
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(nameBytes, "this as java.lang.String).getBytes(charset)");
                            byte[] byteArray = digest.digest(nameBytes);
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(byteArray, "digest.digest(string.toByteArray())");
                            char[] hexChars = new char[byteArray.length * 2];
                            int charIndex = 0;
                            int byteCount = byteArray.length;

                            for (int byteIndex = 0; byteIndex < byteCount; ++byteIndex) {
                                byte b = byteArray[byteIndex];
                                int nextIndex = charIndex + 1;
                                char[] digits = HexDigits.DIGITS;
                                hexChars[charIndex] = digits[b >> 4 & 15];
                                charIndex = nextIndex + 1;
                                hexChars[nextIndex] = digits[b & 15];
                            }

                            prefsName = new String(hexChars);
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                            prefsName = null;
                        }

                        Context context = this.application;
                        SharedPreferences sharedPreferences;
                        String storedString;
                        if (context == null || (sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)) == null
                                || (storedString = sharedPreferences.getString("KEY_STRING", "")) == null) {
                            storedString = "";
                        }

                        fileEntry = new FileEntry(name, path, size, type, storedString, 0, null, 96);
                    } else {
                        fileEntry = new FileEntry(name, path, size, type, null, 0, null, 112);
                    }

                    fileEntry.uri = mediaUri;
                    fileEntries.add(fileEntry);
                }
            }

            if (cursor != null) {
                cursor.close();
            }

            // The merge below runs when DOWNLOAD_NEW_VIDEO or INCOMPLETE_LOCAL_FILE_LIST holds
            // true; a missing context or preferences object counts as false.
            boolean flag;
            Context appContext = this.application;
            boolean downloadNewVideo;
            if (appContext != null) {
                SharedPreferences sharedPreferences = appContext.getSharedPreferences("DOWNLOAD_NEW_VIDEO", Context.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    flag = sharedPreferences.getBoolean("KEY_BOOLEAN", false);
                    downloadNewVideo = flag;
                } else {
                    downloadNewVideo = false;
                }
            } else {
                downloadNewVideo = false;
            }

            // break mergeStorage skips the merge; falling through the flag checks runs it.
            mergeStorage: {
                if (!downloadNewVideo) {
                    Context context = this.application;
                    readIncomplete: {
                        if (context != null) {
                            SharedPreferences sharedPreferences = context.getSharedPreferences("INCOMPLETE_LOCAL_FILE_LIST", Context.MODE_PRIVATE);
                            if (sharedPreferences != null) {
                                flag = sharedPreferences.getBoolean("KEY_BOOLEAN", false);
                                break readIncomplete;
                            }
                        }

                        flag = false;
                    }

                    if (!flag) {
                        break mergeStorage;
                    }
                }

                // Add files found only in the DCIM folder and not in MediaStore
                ArrayList<FileEntry> missingEntries = new ArrayList<>();
                boolean exists;
                // Matching is by name only, with every MediaStore entry checked for each folder
                // file. Example: MediaStore has A.MP4 and the folder has A.MP4 and B.MP4, so only
                // B.MP4 is added.
                for (FileEntry fileEntry : this.getStorageFiles(type)) {
                    exists = false;
                    for (FileEntry localFileEntry : fileEntries) {
                        if (kotlin.jvm.internal.Intrinsics.areEqual(localFileEntry.name, fileEntry.name)) {
                            exists = true;
                        }
                    }
                    if (!exists) {
                        missingEntries.add(fileEntry);
                    }
                }
                // Setting INCOMPLETE_LOCAL_FILE_LIST makes later video queries merge even without
                // a new download; nothing in this class sets it back to false. commit writes
                // synchronously.
                if (missingEntries.size() > 0) {
                    kotlin.collections.CollectionsKt.addAll(fileEntries, missingEntries);
                    appContext = this.application;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appContext, "context");
                    appContext.getSharedPreferences("INCOMPLETE_LOCAL_FILE_LIST", Context.MODE_PRIVATE).edit().putBoolean("KEY_BOOLEAN", true).commit();
                }
            }

            readNewVideo: {
                Context context = this.application;
                if (context != null) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("DOWNLOAD_NEW_VIDEO", Context.MODE_PRIVATE);
                    if (sharedPreferences != null) {
                        flag = sharedPreferences.getBoolean("KEY_BOOLEAN", false);
                        break readNewVideo;
                    }
                }

                flag = false;
            }

            // DOWNLOAD_NEW_VIDEO is cleared after one video query, so a single new download
            // triggers the merge only once on its own.
            if (flag) {
                Context context = this.application;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                context.getSharedPreferences("DOWNLOAD_NEW_VIDEO", Context.MODE_PRIVATE).edit().putBoolean("KEY_BOOLEAN", false).commit();
            }
        }

        return fileEntries;
    }

    /**
     * Picks MediaStore in legacy mode and the folder listing otherwise. Any exception is
     * swallowed, and loadingState is posted false whether or not the load succeeded.
     */
    public final void loadFileList(int type) {
        this.loadingState.postValue(true);

        try {
            this.fileListCache.put(type, LegacyDownloadCheck.isLegacyDownload(this.application)
                    ? this.queryMediaStore(type) : this.getStorageFiles(type));
        } catch (Exception e) {
        }

        this.loadingState.postValue(false);
    }

    /**
     * Bit 2 of mask replaces param with "0", and bit 4 replaces input with an empty string.
     */
    public static String executeCmd(LocalViewModel viewModel, String cmd, String param, String input, int mask) {
        // Example: mask 6 sends "0" and an empty input, mask 2 replaces only param, and mask 0
        // passes both through unchanged.
        String cmdParam = (mask & 2) != 0 ? "0" : param;
        String cmdInput = (mask & 4) != 0 ? "" : input;

        String result;
        try {
            result = DpClient.INSTANCE.sendCommand(cmd, cmdParam, cmdInput, DeviceConfig.vendor, false);
        } catch (Exception e) {
            Log.d("DP_LOG", "executeCmd: " + e);

            // Failures come back as a string wrapping the exception text, so callers always get a
            // result and can tell failures by this wrapper.
            result = "<Exception>" + e + "</Exception>";
        }

        return result;
    }

    /**
     * Answers from DeviceConfig's active configuration.
     */
    public static final boolean hasNewCmdSet(LocalViewModel viewModel) {
        return DeviceConfig.INSTANCE.getActiveConfig().isNewCmdSet();
    }
}
