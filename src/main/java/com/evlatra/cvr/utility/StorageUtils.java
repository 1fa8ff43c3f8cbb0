/*
 * Finds mounted storage volumes and the path of a removable SD card, mostly by calling hidden
 * StorageManager, StorageVolume and VolumeInfo methods through reflection. It also validates,
 * persists and checks a document tree URI the user picks for the SD card. checkSelectedFolder
 * accepts a pick only when it is a non-primary volume root whose entries match the names found at
 * the location from getSDLocation; it then saves the URI in default shared preferences, which
 * getSdCardRootUri and isWritePermissionNotGranted read later. getFullPathFromTreeUri maps a tree
 * URI back to a filesystem path by matching its volume id against volume UUIDs. Most reflection
 * failures are caught and printed, leaving empty lists or null.
 */
package com.evlatra.cvr.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import com.evlatra.browserframework.Utils.FileInfo;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppPref;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorageUtils {
    /**
     * Preference key for the saved SD card tree URI string; setSdCardRootUri writes it and
     * getSdCardRootUri reads it.
     */
    private final static String PREF_DEFAULT_SD_PATH_URI = "PREF_DEFAULT_SD_PATH_URI";

    /**
     * The wrapper helpers turn any reflection failure into an empty path list or an empty state
     * string, so on failure this returns an empty list rather than throwing.
     */
    public static List<File> getUserDirs(Context context) {
        List<File> result = new ArrayList<>();
        final StorageManager storageManager = getStorageManager(context);
        final List<String> paths = tryCatchGetVolumePaths(storageManager);
        for (String path : paths) {
            if (Environment.MEDIA_MOUNTED.equals(tryCatchGetVolumeState(storageManager, path))) {
                result.add(new File(path));
            }
        }
        return result;
    }

    /**
     * Each entry becomes a new FileInfo with the same title, subtitle, path and size but an empty
     * group title, the title layout shown and the folder default icon; a null list gives an empty
     * result and the input entries are left unchanged.
     */
    public static ArrayList<FileInfo> convertToFrameworkList(ArrayList<FileInfo> list) {
        ArrayList<FileInfo> output = new ArrayList<>();
        if (list != null) {
            for (FileInfo fileInfo : list) {
                FileInfo newFileInfo = new FileInfo();
                newFileInfo.groupTitle = "";
                newFileInfo.title = fileInfo.title;
                newFileInfo.subtitle = fileInfo.subtitle;
                newFileInfo.path = fileInfo.path;
                newFileInfo.size = fileInfo.size;
                newFileInfo.showTitleLayout = true;
                newFileInfo.defaultIconResourceId = FileInfo.getFolderDefaultResourceId();
                output.add(newFileInfo);
            }
        }
        return output;
    }

    /**
     * Returns the absolute path of the first matching SD card volume, or null when none matches or
     * a reflection step fails. On M and above it walks hidden VolumeInfo objects; otherwise it
     * walks StorageVolume objects from the hidden getVolumeList.
     */
    public static String getSDLocation(Context context) {
        String sd_location = null;

        if (SdkUtils.isOverM()) {
            android.os.storage.StorageManager storageManager = context.getSystemService(android.os.storage.StorageManager.class);
            try {

                // These classes and methods are hidden platform API, so any lookup may throw; each
                // exception is only printed and sd_location stays null.
                Class<?> DiskClass = Class.forName("android.os.storage.DiskInfo");

                Method getDisk = DiskClass.getMethod("isSd");
                Method getUsb = DiskClass.getMethod("isUsb");

                Class<?> VolumeInfoClass = Class.forName("android.os.storage.VolumeInfo");

                Method getVolumes = storageManager.getClass().getMethod("getVolumes");
                Method getType = VolumeInfoClass.getMethod("getType");
                Method isMountedReadable = VolumeInfoClass.getMethod("isMountedReadable");
                Method getPath = VolumeInfoClass.getMethod("getPath");
                Method getDiskInfo = VolumeInfoClass.getMethod("getDisk");

                List retVolumes = (List) getVolumes.invoke(storageManager);
                for (int i = 0; i < retVolumes.size(); i++) {
                    int type = (int) getType.invoke(retVolumes.get(i));
                    boolean isSdcard = false;
                    boolean isUsb = false;
                    // Disk flags are read only when the volume has a disk; a volume without one
                    // keeps isSdcard false and can never be picked.
                    Object temp = getDiskInfo.invoke(retVolumes.get(i));
                    if (temp != null) {
                        isSdcard = (boolean) getDisk.invoke(temp);
                        isUsb = (boolean) getUsb.invoke(temp);
                    }

                    // A volume qualifies only when its type is 0, its disk is an SD disk and not a
                    // USB disk, it is mounted readable and its path is non-null; the break keeps
                    // the first such volume.
                    if (type == 0 && isSdcard) {
                        if (!isUsb) {
                            if ((boolean) isMountedReadable.invoke(retVolumes.get(i))) {
                                File path = (File) getPath.invoke(retVolumes.get(i));
                                if (path != null) {
                                    sd_location = path.getAbsolutePath();
                                    break;
                                }
                            }
                        }
                    }
                }

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }


        } else {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            try {
                Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");

                // Methods found before a missing one are kept; the rest stay null
                Method getVolumeList = null, getPath = null, isRemovable = null, getState = null, getSubSystem = null;
                try {
                    getVolumeList = storageManager.getClass().getMethod("getVolumeList");
                    getPath = storageVolumeClazz.getMethod("getPath");
                    isRemovable = storageVolumeClazz.getMethod("isRemovable");
                    getState = storageVolumeClazz.getMethod("getState");
                    getSubSystem = storageVolumeClazz.getMethod("getSubSystem");
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }

                // getVolumeList returns an array of unknown element type, so it is walked with
                // Array.getLength and Array.get.
                Object result = getVolumeList.invoke(storageManager);

                final int length = Array.getLength(result);
                for (int i = 0; i < length; i++) {
                    Object storageVolumeElement = Array.get(result, i);
                    String path = (String) getPath.invoke(storageVolumeElement);
                    final boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                    final String state = (String) getState.invoke(storageVolumeElement);
                    // The subsystem is read only when the brand string matches and isOverM holds;
                    // otherwise it stays null.
                    String sybsystem = null;
                    if (Build.BRAND.equals("samsung") && SdkUtils.isOverM()) {
                        sybsystem = (String) getSubSystem.invoke(storageVolumeElement);
                    }

                    // Only removable, mounted volumes with a path are considered. Depending on
                    // brand and SDK level, the decision then rests on the subsystem text, the
                    // volume description or the path itself.
                    if (removable && path != null && state.equals(Environment.MEDIA_MOUNTED)) {
                        if (SdkUtils.isOverM()) {
                            if (Build.BRAND.equals("samsung")) {
                                // On the matched brand a volume is taken only when its subsystem
                                // contains "sd"; otherwise the loop moves on to the next volume.
                                if (sybsystem != null && sybsystem.contains("sd")) {
                                    sd_location = path;
                                    break;
                                }
                            } else {
                                    // The lower-cased description decides: "sd card" is taken at
                                    // once, "usb drive" is skipped, and a description with neither
                                    // word, or with both, falls through to the unconditional pick
                                    // below.
                                    if (SdkUtils.isOverN()) {
                                        StorageVolume storage = (StorageVolume) storageVolumeElement;
                                        String des = storage.getDescription(context).toLowerCase();
                                        if (des.contains("sd") && !des.contains("usb")) {
                                            sd_location = path;
                                            break;
                                        } else if (des.contains("usb") && !des.contains("sd")) {
                                            continue;
                                        }

                                    }
                                    // Reached below N, or when the description settles nothing, so
                                    // the first removable mounted volume is taken.
                                    sd_location = path;
                                    break;
                            }
                        } else {
                            // Here the lower-cased path must contain "sd"; for example a path
                            // ending in "/sdcard1" is taken.
                            if (path.toLowerCase().contains("sd")) {
                                sd_location = path;
                                break;
                            }
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return sd_location;
    }

    /**
     * Collects mounted volume paths, leaving out the one equal to the primary external storage
     * directory. The comparison is exact string equality. A reflection failure is printed and
     * returns what was collected so far.
     */
    public static List<String> getStoragePathsWithoutLocal(Context context) {
        List<String> list = new ArrayList<>();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            String[] paths = (String[]) storageManager.getClass().getMethod("getVolumePaths").invoke(storageManager);
            for (String path : paths) {
                if (!path.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    String state = (String) storageManager.getClass().getMethod("getVolumeState", String.class).invoke(storageManager, path);
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        list.add(path);
                    }
                }
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * commit writes synchronously and returns whether the write succeeded; uri must be non-null
     * because toString is called on it.
     */
    public static boolean setSdCardRootUri(Uri uri) {
        return PreferenceManager.getDefaultSharedPreferences(AppApplication.getInstance())
                .edit()
                .putString(PREF_DEFAULT_SD_PATH_URI, uri.toString())
                .commit();
    }

    /**
     * Reading through getAll returns null when the key was never set; the cast relies on the value
     * being a string, as setSdCardRootUri stores it.
     */
    public static String getSdCardRootUri() {
        return (String) PreferenceManager.getDefaultSharedPreferences(AppApplication.getInstance())
                .getAll()
                .get(PREF_DEFAULT_SD_PATH_URI);
    }

    /**
     * data must carry a non-null URI. The cheap string checks run first, rejecting URIs containing
     * "primary" and folders that are not a volume root. Persistable read and write permission is
     * then taken before the contents are compared, so it is held even when the comparison fails
     * and false is returned. Only a matching folder is saved.
     */
    public static boolean checkSelectedFolder(Context context, Intent data) {
        Uri uri = data.getData();

        if (uri.toString().contains("primary"))
            return false;

        if (!isRootFolder(uri))
            return false;

        context.getContentResolver().takePersistableUriPermission(uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (isSDFile(context, DocumentFile.fromTreeUri(context, uri))) {
            setSdCardRootUri(uri);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A URI counts as a volume root when its string splits on "%" into exactly two parts and the
     * second is at most two characters. For example ".../tree/ABCD-1234%3A" gives a prefix and
     * "3A" and passes, while a subfolder adds text after "%3A" and fails. A null URI gives zero
     * parts and false.
     */
    private static boolean isRootFolder(Uri uri) {
        String[] tmpArr = new String[0];
        if (uri != null) {
            tmpArr = uri.toString().split("%");
        }
        return (tmpArr.length == 2 && tmpArr[1].length() <= 2);
    }

    /**
     * Returns true only when more than one mounted volume exists and every non-hidden name at the
     * SD location appears in the picked folder's listing. Only the first volume outside primary
     * storage whose path has no "usb" triggers the comparison, and the loop stops after it. Any
     * exception there, including one from a null SD location, leaves false.
     */
    private static boolean isSDFile(Context context, DocumentFile df) {
        boolean react = false;

        List<File> storagePaths = getStoragePath(context);
        if (storagePaths.size() > 1) {
            for (File file : storagePaths) {
                if (!file.getAbsolutePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    if (!file.getAbsolutePath().toLowerCase().contains("usb")) {
                        try {
                            ArrayList<String> fileList = getSDCardFileName(getSDLocation(context));
                            react = doFileNameCompare(df.listFiles(), fileList);
                        } catch (Exception ignore) {
                        }
                        break;
                    }
                }
            }
        }

        return react;
    }

    /**
     * A missing or unreadable directory makes listFiles return null, which yields an empty list.
     */
    private static ArrayList<String> getSDCardFileName(String SDLocation) {
        ArrayList<String> fileList = new ArrayList<>();
        File[] allFiles = new File(SDLocation).listFiles();
        if (allFiles == null) return fileList;
        for (File file : allFiles) {
            if (!file.isHidden()) {
                fileList.add(file.getName());
            }
        }
        return fileList;
    }

    /**
     * Each SD name counts once if any document has an equal name, and the result needs every SD
     * name found; extra documents do not matter. Example: SD names [DCIM, Music] against documents
     * [DCIM, Music, Notes] give 2 of 2, true. An empty SD list gives 0 == 0, also true.
     */
    private static boolean doFileNameCompare(DocumentFile[] documentFiles, ArrayList<String> sdFileList) {
        int count = 0;
        int total = sdFileList.size();
        for (int index = 0; index < sdFileList.size(); index++) {
            String sdFileName = sdFileList.get(index);
            for (int index1 = 0; index1 < documentFiles.length; index1++) {
                String documentFileName = documentFiles[index1].getName();
                if (sdFileName.equals(documentFileName)) {
                    count++;
                    break;
                }
            }
        }
        return count == total;
    }

    /**
     * Returns false when the saved URI string contains the last path segment of any mounted
     * non-primary volume. For example, a volume at a path ending in "ABCD-1234" matches a URI
     * containing "ABCD-1234". With no saved URI, or no match, it returns true.
     */
    public static boolean isWritePermissionNotGranted(Context context) {
        String uri = getSdCardRootUri();
        if (uri != null) {
            List<String> extPaths = getStoragePathsWithoutLocal(context);
            for (String path : extPaths) {
                if (uri.contains(new File(path).getName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True only when the download path stored in AppPref equals the app-specific external files
     * directory path exactly; getExternalFilesDir(null) must be non-null.
     */
    public static boolean isDownloadToSDCard() {
        return AppApplication.getInstance().getExternalFilesDir(null).getPath().equals(AppPref.getDownloadPath());
    }

    /**
     * Below N the path only has to contain the external storage documents authority. From N on,
     * the last segment of the SD location serves as a volume id. It must appear in the path, and
     * the path must not contain the primary external storage path. For example, an SD location
     * ending in "/ABCD-1234" gives the id "ABCD-1234".
     */
    public static boolean isSDCardPath(String path) {
        if (SdkUtils.isBelowN()) {
            return path.contains("com.android.externalstorage.documents");
        } else {
            String sdPath = getSDLocation(AppApplication.getInstance());
            if (sdPath == null)
                return false;
            // A location of just "/" splits into zero elements, which is why the length is
            // checked.
            String[] tmpArr = sdPath.split("/");
            if (tmpArr.length == 0) {
                return false;
            } else {
                String volumeId = tmpArr[tmpArr.length - 1];
                return path.contains(volumeId) && !isInternalPath(path);
            }
        }
    }

    /**
     * Works like getStoragePathsWithoutLocal but keeps primary storage and returns Files; isSDFile
     * reads a size above one as a second mounted volume.
     */
    public static List<File> getStoragePath(Context context) {
        List<File> list = new ArrayList<>();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            String[] paths = (String[]) storageManager.getClass().getMethod("getVolumePaths").invoke(storageManager);
            for (String path : paths) {
                String state = (String) storageManager.getClass().getMethod("getVolumeState", String.class).invoke(storageManager, path);
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    list.add(new File(path));
                }
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Any exception becomes an empty list, so callers just see no volumes.
     */
    private static List<String> tryCatchGetVolumePaths(StorageManager storageManager) {
        try {
            return getVolumePaths(storageManager);
        } catch (Exception ignore) {
            return new ArrayList<>();
        }
    }

    /**
     * Any exception becomes "", which never equals MEDIA_MOUNTED, so callers skip that volume.
     */
    private static String tryCatchGetVolumeState(StorageManager storageManager, String path) {
        try {
            return getVolumeState(storageManager, path);
        } catch (Exception ignore) {
            return "";
        }
    }


    /**
     * Joins the volume's mount path with the document path after the colon. Example: document id
     * "ABCD-1234:DCIM/Camera" on a volume mounted at "/storage/ABCD-1234" gives
     * "/storage/ABCD-1234/DCIM/Camera". A null URI returns null and an unknown volume returns just
     * the separator. A trailing separator is dropped so the join has no double slash.
     */
    public static String getFullPathFromTreeUri(final Uri treeUri, Context con) {
        if (treeUri == null) return null;
        String volumePath = getVolumePath(getVolumeIdFromTreeUri(treeUri), con);
        if (volumePath == null) return File.separator;
        if (volumePath.endsWith(File.separator))
            volumePath = volumePath.substring(0, volumePath.length() - 1);

        return volumePath + getDocumentPathFromTreeUri(treeUri);
    }

    /**
     * Arrays.asList wraps the returned array as a fixed-size list.
     */
    private static List<String> getVolumePaths(StorageManager sm) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
        return Arrays.asList((String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm));
    }

    private static String getVolumeState(StorageManager sm, String path) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
        return (String) sm.getClass().getMethod("getVolumeState", String.class).invoke(sm, path);
    }

    /**
     * The id "primary" matches the primary volume, and any other id matches the volume whose UUID
     * equals it. A volume with a null UUID can match only through the primary check. No match and
     * any reflection failure both return null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static String getVolumePath(String volumeId, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return null;
        try {
            StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            Method getUuid = volumeClass.getMethod("getUuid");
            Method getPath = volumeClass.getMethod("getPath");
            Method isPrimary = volumeClass.getMethod("isPrimary");
            Object result = getVolumeList.invoke(mStorageManager);

            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String uuid = (String) getUuid.invoke(storageVolumeElement);
                Boolean primary = (Boolean) isPrimary.invoke(storageVolumeElement);

                // primary volume?
                if (primary && "primary".equals(volumeId))
                    return (String) getPath.invoke(storageVolumeElement);

                // other volumes?
                if (uuid != null) {
                    if (uuid.equals(volumeId))
                        return (String) getPath.invoke(storageVolumeElement);
                }
            }
            // not found.
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static String getVolumeIdFromTreeUri(final Uri treeUri) {
        // A tree document id has the form "volume:path"; the text before the first colon is the
        // volume id, and an id with no colon is returned whole.
        final String docId = DocumentsContract.getTreeDocumentId(treeUri);
        final String[] split = docId.split(":");
        if (split.length > 0) return split[0];
        else return null;
    }

    /**
     * The last path segment of a plain tree URI is its document id. Only the text between the
     * first and second colon is kept, so any path text after a second colon is lost.
     */
    private static String getDocumentPathFromTreeUri(final Uri treeUri) {
        final List<String> pathSegments = treeUri.getPathSegments();
        final String[] split = pathSegments.get(pathSegments.size() - 1).split(":");
        // A volume root ("XXXX-XXXX:") has no path part after the colon
        if (split.length > 1) return File.separator + split[1];
        else return File.separator;
    }

    private static StorageManager getStorageManager(Context context) {
        return (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
    }

    private static boolean isInternalPath(String path) {
        // A plain substring test, so any path that contains the primary external storage path
        // anywhere counts as internal.
        if (path.contains(Environment.getExternalStorageDirectory().getPath())) {
            return true;
        } else {
            return false;
        }
    }
}
