/*
 * Turns a file path into a view intent with a resolved MIME type and posts a notification that
 * opens it when tapped. notifyToOpenIn gets the intent from intentToOpenIn and wraps it in a
 * PendingIntent. It then hands that to buildNotification, which chooses the builder API or the
 * legacy fields by SDK level.
 */
package com.evlatra.utility;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.evlatra.cvr.data.MimeTypeMapExt;
import com.evlatra.cvr.utility.FileUtils;

import java.io.File;

public class RemoteUtil {

    /**
     * Each failed check throws into the catch. So a folder, a path with no MIME type and a missing
     * file all yield null instead of an intent.
     */
    public static Intent intentToOpenIn(String path) {
        Intent intent = new Intent();
        try {
            if (FileUtils.isFolder(path))
                throw new Exception();

            String mime = getMimeType(path);
            if (mime == null || mime.length() == 0)
                throw new Exception();

            File file = new File(path);
            if (!file.exists())
                throw new Exception();

            Uri uri = Uri.fromFile(file);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime);
        } catch (Exception e) {
            e.printStackTrace();
            intent = null;
        }
        return intent;
    }

    public static void notifyToOpenIn(Context context, String title, String msg, String data) {
        Intent it = intentToOpenIn(data);
        // If intentToOpenIn returned null, the notification carries no content intent.
        PendingIntent pit = it == null ? null : PendingIntent.getActivity(context, 0, it, 0);

        Notification ntf = buildNotification(context, title, msg, data, pit);

        NotificationManager mgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is the context's hash code, so a later call from the same context replaces the
        // earlier notification.
        mgr.notify(context.hashCode(), ntf);
    }

    /**
     * The extension is lowercased before the lookup. When the platform map lacks the extension or
     * its MIME type, both are looked up again through MimeTypeMapExt, and that answer is returned
     * even if it is null.
     */
    @SuppressLint("DefaultLocale")
    private static String getMimeType(String path) {
        MimeTypeMap mtm = MimeTypeMap.getSingleton();
        String ext = MimeTypeMap.getFileExtensionFromUrl(path).toLowerCase();
        String mime = mtm.getMimeTypeFromExtension(ext);

        if (!mtm.hasExtension(ext) || !mtm.hasMimeType(mime)) {
            MimeTypeMapExt mtmExt = MimeTypeMapExt.getSingleton();
            ext = MimeTypeMapExt.getFileExtensionFromUrl(path).toLowerCase();
            mime = mtmExt.getMimeTypeFromExtension(ext);
        }
        return mime;
    }

    /**
     * JellyBean and later use Notification.Builder, and older releases set the legacy fields
     * directly. Both branches auto-cancel on tap, use default lights and the app icon, and show
     * data as the body text.
     */
    private static Notification buildNotification(Context context, String title, String msg,
            String data,
            PendingIntent pit) {
        Notification ntf = null;
        int resId = context.getApplicationInfo().icon;
        if (SdkUtil.isOverJellyBean()) {
            Notification.Builder builder = new Notification.Builder(context);
            builder
                    .setAutoCancel(true)
                    .setSmallIcon(resId)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setContentTitle(title)
                    .setContentText(data)
                    .setContentIntent(pit);
            ntf = builder.build();
        } else {
            ntf = new Notification();
            ntf.icon = resId;
            ntf.defaults = Notification.DEFAULT_LIGHTS;
            ntf.flags |= Notification.FLAG_AUTO_CANCEL;
            ntf.setLatestEventInfo(context, title, data, pit);
        }
        return ntf;
    }
}
