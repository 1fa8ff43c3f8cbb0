/*
 * Shares one file from a browse list through an ACTION_SEND intent started with request code 800.
 * click stores the activity and file and passes the file path to localShare, which picks a MIME
 * type and a stream Uri. When SdkUtils.isOverQ() is true, the path is parsed straight into the Uri
 * and the type comes from the path text. Otherwise the type comes from the file extension, a
 * FileProvider Uri is sent, and an unknown type ends in a toast instead of a share.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.callback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.evlatra.browserframework.Utils.FileInfo;
import com.evlatra.cvr.R;
import com.evlatra.cvr.data.MimeTypeMapExt;
import com.evlatra.cvr.utility.SdkUtils;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class BrowseSharePlayAll {
    private static int RESULT_SHARE = 800;
    private Activity parent;
    private FileInfo candidate;
    private static Toast mToast;

    public void click(Activity parent, FileInfo candidate) {
        this.parent = parent;
        this.candidate = candidate;
        doShare();
    }

    private void doShare() {
        localShare(parent, candidate.path);
    }

    public static void localShare(Activity parent, String path) {
        Uri uri = createUri(path);
        if (SdkUtils.isOverQ()) {
            // Only the substring matters: a path containing "video" anywhere, such as
            // /DCIM/video/a.png, is sent as video/mp4, and every other path, such as
            // /photos/a.mp4, as image/jpeg.
            String type = path.contains("video") ? "video/mp4" : "image/jpeg";
            setShareIntent(parent, uri, path, type);
        } else {
            String type = getMimeType(path);
            // No share starts for a null type or for "elite"; the user sees a short centred toast
            // instead.
            if (type == null || type.equals("elite")) {
                toast(parent, R.string.toast_not_support_share);
            } else {
                setShareIntent(parent, uri, path, type);
            }
        }
    }

    public static String getMimeType(String path) {
        // Lower-casing before the lookup lets a.MP4 and a.mp4 map to the same type.
        String extension = FilenameUtils.getExtension(path);
        if (extension != null) {
            return MimeTypeMapExt.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return null;
    }

    private static void setShareIntent(final Activity activity, Uri uri, String path, String shareType) {
        Intent intent = initShareIntentOverN(activity, path, uri, shareType);
        activity.startActivityForResult(intent, RESULT_SHARE);
    }

    private static Intent initShareIntentOverN(Activity activity, String path, Uri uri, String shareType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // On this branch the parsed uri is sent as is; on the other, that argument is ignored and
        // a FileProvider content Uri is built from the path, whose authority must match a provider
        // the app declares.
        if (SdkUtils.isOverQ())
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        else
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.evlatra.cvr.fileprovider", new File(path)));
        intent.setType(shareType);
        // Lets the receiving app open the shared Uri without holding storage permission of its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    private static Uri createUri(String path) {
        try {
            return Uri.parse(path);
        } catch (Exception e) {
            return null;
        }
    }

    private static void toast(Activity activity, int resId) {
        // Kept in a static field so a new toast replaces one still on screen instead of queuing
        // behind it.
        if (mToast != null) mToast.cancel();
        mToast = Toast.makeText(activity, resId, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}
