package com.evlatra.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import androidx.documentfile.provider.DocumentFile;
import android.util.Log;

import com.evlatra.cvr.utility.DiskUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class SdPermissionUtil {

    public static String TAG = SdPermissionUtil.class.getSimpleName();

    /**
     * Before Lollipop, or for a path outside plugin storage, it answers true. Inside plugin
     * storage it needs a granted tree that resolves the full path to an existing document.
     */
    public static boolean isEditable(Context context, String path) {
        if (isApplied(context, path)) {
            DocumentFile root = toDocumentFile(context, path);
            return root != null && root.exists();
        }
        return true; // Paths outside plugin storage need no document access.
    }

    /**
     * A plain string prefix test against each plugin storage directory's absolute path.
     */
    public static boolean isApplied(Context context, String path) {
        if (SdkUtil.isOverLollipop()){
            List<File> pluginStorage = DiskUtils.getPluginStorageDirs(context);
            for(File storage: pluginStorage)
                if (path.startsWith(storage.getAbsolutePath()))
                    return true;
            return false;
        }
        return false;
    }

    public static void add(Context context, Uri treeUri) {
        context.getContentResolver().takePersistableUriPermission(treeUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Log.e(TAG, "[Add] treeUri: " + treeUri.toString());
    }

    public static void remove(Context context, Uri treeUri) {
        context.getContentResolver().releasePersistableUriPermission(treeUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Log.e(TAG, "[Remove] treeUri: " + treeUri.toString());
    }

    /**
     * Releases every persisted grant the resolver reports for the app.
     */
    public static void clear(Context context) {
        ContentResolver res = context.getContentResolver();
        List<UriPermission> pers = res.getPersistedUriPermissions();
        for(UriPermission per: pers)
            remove(context, per.getUri());
    }

    /**
     * Splitting "/storage/X/DCIM/a.jpg" gives "", storage, X, DCIM and a.jpg. A tree whose root is
     * named X is then walked through DCIM and a.jpg with findFile, with indexOf taking the first
     * matching segment. A tree whose walk hits a missing segment is skipped, so the first tree
     * that resolves every segment wins, and none gives null.
     */
    public static DocumentFile toDocumentFile(Context context, String path) {
        List<String> nodes = Arrays.asList(path.split("/"));

        ContentResolver res = context.getContentResolver();
        List<UriPermission> pers = res.getPersistedUriPermissions();
        if (pers.isEmpty() == false) {
            for (UriPermission per : pers) {
                DocumentFile root = DocumentFile.fromTreeUri(context, per.getUri());
                if(root.exists()) {
                    String name = root.getName();
                    // A root whose name is not among the path segments holds another tree and is
                    // passed over.
                    if (nodes.contains(name)) {
                        int index = nodes.indexOf(name);
                        int fom = index + 1;
                        int len = nodes.size();
                        for (int i = fom; i < len; ++i) {
                            String node = nodes.get(i);
                            root = root.findFile(node);
                            if (root == null)
                                break;
                        }
                    }
                    if (root != null && nodes.contains(name))
                        return root;
                } else {
                    remove(context, per.getUri()); // Drop the stale permission.
                }

            }
        }
        return null;
    }

}
