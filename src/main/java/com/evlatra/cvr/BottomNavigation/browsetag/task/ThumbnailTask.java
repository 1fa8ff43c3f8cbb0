/*
 * Produces a thumbnail bitmap for the path handed to onExecuting, picking the source from the path
 * itself. A path counts as local when, on Q and later, it contains "external" (a MediaStore
 * content URI), or on older systems when it names an existing file. Local videos go through
 * MediaUtils and local photos are decoded at the configured sample size. Any other path is fetched
 * from the device host over HTTP: rear-camera videos through FFmpegMediaUtils, other videos
 * through the thumbnail command, and photos by downloading the whole file. Any failed, non-OK or
 * cancelled download yields null.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.task;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.bitmap.BitmapTask;
import com.evlatra.cvr.bitmap.BitmapUtils;
import com.evlatra.cvr.data.SampleSize;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.recordings.RecordingsFileField;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.FFmpegMediaUtils;
import com.evlatra.cvr.utility.IOUtils;
import com.evlatra.cvr.utility.MediaUtils;
import com.evlatra.cvr.utility.MimeUtils;
import com.evlatra.cvr.utility.PathUtils;
import com.evlatra.cvr.utility.SdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class ThumbnailTask extends BitmapTask {
    public static final String TAG = ThumbnailTask.class.getSimpleName();

    /**
     * Sample size used for local photos and for every downloaded byte array; video frames from
     * MediaUtils and FFmpegMediaUtils do not use it.
     */
    private SampleSize size;

    public ThumbnailTask(ImageView imageView, SampleSize size) {
        super(imageView);

        this.size = size;
    }

    /**
     * Both cancel hooks decline; cancellation is instead polled inside execute between buffer
     * reads.
     */
    @Override
    public boolean onCanceling() {
        return false;
    }

    @Override
    public boolean onCanceling(String path) {
        return false;
    }

    @Override
    public Bitmap onExecuting(String path) {
        return getThumbnail(path);
    }

    private boolean isLocal(String path) {
        if (SdkUtils.isOverQ()) {
            return path.contains("external");
        }
        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception ex) {
            return false;
        }
    }

    private Bitmap getThumbnail(String path) {
        if (isLocal(path))
            return getDownloadFileThumbnail(path);
        else
            return getCommandFileThumbnail(path);
    }

    /*
     *  Downloaded file thumbnail
     */

    private Bitmap getDownloadFileThumbnail(String path) {
        if (MimeUtils.isVideo(path))
            return getDownloadVideoThumbnail(path);
        else
            return getDownloadPhotoThumbnail(path);
    }

    private Bitmap getDownloadVideoThumbnail(String path) {
        return MediaUtils.getThumbnail(path);
    }

    private Bitmap getDownloadPhotoThumbnail(String path) {
        if (SdkUtils.isOverQ()) {
            // On Q and later the path is a content URI; resolve the file path through MediaStore
            String key = Uri.parse(path).getLastPathSegment();
            // The URI's last segment, "42" in the example above, is bound as the _ID so the query
            // returns the row's file path.
            String selection = MediaStore.Images.Media._ID + "=?";
            String[] selectionArgs = { key };
            String[] projection = { MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA };

            ContentResolver contentResolver = AppApplication.getInstance().getContentResolver();
            Cursor cursor =
                    contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                          projection,
                                          selection,
                                          selectionArgs,
                                          null);

            // Only the first matching row is read; with no cursor or no rows, this empty default
            // is what gets passed on to BitmapUtils.
            String filePath = "";
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToNext();
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                filePath = cursor.getString(column_index);
            }
            // Closed whether or not a row matched, and before decoding starts.
            if (cursor != null) {
                cursor.close();
            }

            return BitmapUtils.create(filePath, size);
        } else {
            return BitmapUtils.create(path, size);
        }
    }

    /*
     *  Command file thumbnail
     */

    private synchronized Bitmap getCommandFileThumbnail(String path) {
        // Synchronized on this task instance, so calls on the same task reach the device one at a
        // time.
        if (MimeUtils.isVideo(path))
            return getCommandVideoThumbnail(path);
        else
            return getCommandPhotoThumbnail(path);
    }

    private Bitmap getCommandVideoThumbnail(String path) {
        if (isRear(path))
            return getThumbnailPlay(path);
        else
            return getThumbnailTask(path);
    }

    private Bitmap getCommandPhotoThumbnail(String path) {
        return getDownloadTask(path);
    }

    private boolean isRear(String path) {
        // Front or rear is decided only from the file name, not from the full path.
        return RecordingsFileField.getCamera(PathUtils.getName(path)).isRear();
    }

    private Bitmap getThumbnailPlay(String path) {
        String thumbnailPath = "http://" + AppUtils.getHostIP() + path;
        return FFmpegMediaUtils.getThumbnail(thumbnailPath);
    }

    private Bitmap getThumbnailTask(String path) {
        Command cmd = AppUtils.getBrowseWifiCommand("GET_FILE_THUMB");
        // Same file URL as a plain download, plus a query carrying the id of the GET_FILE_THUMB
        // command.
        String thumbnailPath = "http://" + AppUtils.getHostIP() + path + "?custom=1&cmd=" + cmd.getId();
        return execute(thumbnailPath);
    }

    private Bitmap getDownloadTask(String path) {
        // Photos are downloaded in full and downscaled locally by the sample size.
        String thumbnailPath = "http://" + AppUtils.getHostIP() + path;
        return execute(thumbnailPath);
    }

    private Bitmap execute(String path) {
        HttpURLConnection httpUrlConnection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;

        try {
            byte[] data = null;
            URL url = new URL(path);
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            // Both limits are 10 seconds, so a silent device blocks this worker for at most about
            // that long per phase.
            httpUrlConnection.setReadTimeout(10000);
            httpUrlConnection.setConnectTimeout(10000);
            httpUrlConnection.connect();
            // Any status other than 200 returns null; the finally block still releases the
            // connection.
            if (httpUrlConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            inputStream = httpUrlConnection.getInputStream();
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            // Stops at end of stream, when read returns -1.
            while ((length = inputStream.read(buffer)) > 0) {
                // Checked once per 4096-byte chunk; the partly filled buffer is dropped.
                if (isCancelled()) {
                    return null;
                }
                outputStream.write(buffer, 0, length);
            }
            data = outputStream.toByteArray();
            return BitmapUtils.create(data, size);

        } catch (Exception e) {
            // Bad URLs, timeouts and decode errors all end here, so callers see the same null as
            // for a missing thumbnail.
            return null;
        } finally {
            IOUtils.release(outputStream);
            IOUtils.release(inputStream);
            IOUtils.release(httpUrlConnection);
        }
    }
}
