/*
 * Downloads one file from a URL into device storage and reports progress while it runs. execute
 * calls doDownload, which requires HTTP 200 and enough free space in dirName. When
 * SdkUtils.isOverQ holds, it writes through MediaStore in downloadByURI; otherwise it writes a
 * plain file in download. The result is the saved path, or "" on any failure. The target being
 * written is kept in static fields so that delCurFile can remove partial output, and onPreExecute
 * clears them before each run.
 */
package com.evlatra.cvr.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.data.TimeInterval;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.DiskUtils;
import com.evlatra.cvr.utility.IOUtils;
import com.evlatra.cvr.utility.SdkUtils;
import com.evlatra.cvr.view.JustToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class HttpDownloadTask extends UserProgTask<String, Void, TaskStatus> {
	private static final String TAG = HttpDownloadTask.class.getSimpleName();
	private static final int TIMEOUT = 5000;
	private static final int BUFFER = 4096;
	/**
	 * Minimum time in ms between progress updates, except for the final one.
	 */
	private static final int DELAY = 150;

	/**
	 * Static, so these are shared by all instances; a second download started at the same time
	 * overwrites the first one's target.
	 */
	private static File mCurFile = null;
	private static Uri mCurFileUri = null;
	private JustToast toast = new JustToast();
	private HttpURLConnection connection;
	private InputStream is;
	private FileOutputStream fos;
	private TimeInterval time = new TimeInterval();

	public HttpDownloadTask(Context context, int progressDialogId) {
		super(context, progressDialogId);
	}

	// -----------------------------------------------------------------------------------------------------------------------

	protected void toast(int resId) {
		toast.show(getContext(), resId);
	}

	@Override
	public void onPreExecute() {
		// A new download has no file yet, so a failure before it makes one deletes nothing.
		setCurFile(null);
		setCurFileUri(null);
		super.onPreExecute();
	}
	/**
	 * A MediaStore URI takes precedence over the plain file. The table, video or images, is chosen
	 * by whether the URI path contains "video", and the row is deleted by the id in its last
	 * segment. Because the target is recorded before writing begins, this also deletes a file that
	 * finished downloading.
	 */
	protected void delCurFile() {
		if(mCurFileUri != null){
			String id = mCurFileUri.getLastPathSegment();
			ContentResolver contentResolver = getContext().getContentResolver();
			if (mCurFileUri.getPath().contains("video")) {
				contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=?", new String[]{ id });
			} else {
				contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{ id });
			}
		}else if(mCurFile != null) {
			mCurFile.delete();
		}
	}
	// -----------------------------------------------------------------------------------------------------------------------

	protected String execute(String url, String dirName, String fileName) {
		String result = "";
		try {
			result = doDownload(url, dirName, fileName);
		} catch (Exception e) {
			// Records the directory and file name with the exception so the failed download can be
			// identified.
			CrashlyticsApi.cLogString("Novatek download", "non fatal exception: " + e.toString() + " , directory: " + dirName + " , uniqueName: " + fileName);
			CrashlyticsApi.cLogNonFatalException(e);
		} finally {
			// fos is set only on the plain-file path; the MediaStore path closes its own stream
			// inside downloadByURI.
			IOUtils.release(this.fos);
			IOUtils.release(this.is);
			IOUtils.release(this.connection);
		}
		return result;
	}

	// -----------------------------------------------------------------------------------------------------------------------

	private String doDownload(String url, String dirName, String fileName) throws IOException {
		this.connection = newHttpURLConnection(url);
		this.connection.connect();
		if (isHttpOK(this.connection)) {
			// HttpURLConnection reports -1 when the server sends no length. In that case the space
			// check passes for any usable space and progress runs against a maximum of -1.
			int contentLength = this.connection.getContentLength();
			// The free space of dirName is checked on both paths, including the MediaStore path,
			// which doesn't write into dirName.
			if (isDiskSpaceEnough(dirName, contentLength)) {
				if (SdkUtils.isOverQ()) {
					return downloadByURI(fileName, contentLength);
				}
				return download(dirName, fileName, contentLength);
			}
		}
		return "";
	}

	private String downloadByURI(String fileName, int contentLength) {
		// Sends 0 of the total first so the progress dialog starts from the beginning.
		sendProceedDelayed(0,contentLength);
		ContentResolver contentResolver = AppApplication.getInstance().getContentResolver();
		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.MediaColumns.OWNER_PACKAGE_NAME, "com.evlatra.cvr");
		contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
		contentValues.put(MediaStore.MediaColumns.SIZE, contentLength);
		Uri uri = null;
		// The name test ignores case. A name containing ".jpg" goes to the images table as
		// image/jpeg. Otherwise it goes to the video table, as video/quicktime for ".mov" and
		// video/mp4 for anything else. Both land in DCIM/DrivePro/.
		if(fileName.toLowerCase().contains(".jpg")){
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
			contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/DrivePro/");
			uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
		}else{
			if(fileName.toLowerCase().contains(".mov")) {
				contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/quicktime");
			}else {
				contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
			}
			contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/DrivePro/");
			uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
		}
		try {
			// Stored before any byte is written so that a cancel or failure during the copy can
			// still find and delete the entry.
			setCurFileUri(uri);
			OutputStream os = contentResolver.openOutputStream(uri, "rw");
			this.is = connection.getInputStream();
			byte[] buffer = new byte[BUFFER];
			int count = 0;
			// Ends at end of stream or on cancellation. A cancelled download still falls through
			// and returns the path of the partly written entry.
			for (int n = this.is.read(buffer); hasBuffer(n) && notCancelled(); n = this
					.is.read(buffer)) {
				os.write(buffer, 0, n);
				count += n;
				sendProceedDelayed(count, contentLength);
			}
			os.close();
		} catch (Exception e) {
			// Returns "" without logging; the inserted entry stays until delCurFile is called.
			return  "";
		}
		// This is the content URI's path, such as "/external/video/media/42", not a filesystem
		// path.
		return uri.getPath();
	}

	private String download(String dirName, String fileName, int contentLength) {
		sendProceedDelayed(0, contentLength);

		// This path calls setCurFile before the stream opens, for the same reason downloadByURI
		// calls setCurFileUri early.
		File file = new File(dirName, fileName);
		setCurFile(file);
		try {
			this.fos = new FileOutputStream(file);
			this.is = connection.getInputStream();
			byte[] b = new byte[BUFFER];
			int count = 0;
			for (int n = this.is.read(b); hasBuffer(n) && notCancelled(); n = this.is
					.read(b)) {
				this.fos.write(b, 0, n);
				count += n;
				sendProceedDelayed(count, contentLength);
			}
			this.fos.close();
		} catch (Exception e) {
			return  "";
		}
		return file.getAbsolutePath();
	}

	// -----------------------------------------------------------------------------------------------------------------------
	private void setCurFile(File file){
		mCurFile = file;
	}
	private void setCurFileUri(Uri uri){
		mCurFileUri = uri;
	}
	private void sendProceedDelayed(int now, int max) {
		this.time.end = System.currentTimeMillis();

		// Forces an update when the count reaches the total; for example, 8192 of 8192 is sent
		// even if 150 ms have not passed.
		boolean isLast = now == max;
		boolean isDelay = this.time.interval() > DELAY;
		if (isLast || isDelay) {
			// start is reset only when an update is actually sent.
			this.time.start = System.currentTimeMillis();
			sendProceed(now, max);
		}
	}

	// -----------------------------------------------------------------------------------------------------------------------

	private HttpURLConnection newHttpURLConnection(String url)
			throws IOException {
		URL u = new URL(url);
		HttpURLConnection c = (HttpURLConnection) u.openConnection();
		c.setReadTimeout(TIMEOUT);
		c.setConnectTimeout(TIMEOUT);
		return c;
	}

	// -----------------------------------------------------------------------------------------------------------------------

	private boolean isHttpOK(HttpURLConnection c) throws IOException {
		return c.getResponseCode() == HttpURLConnection.HTTP_OK;
	}

	private boolean isDiskSpaceEnough(String dirName, int contentLength) {
		File dir = new File(dirName);
		long usableSpace = dir.getUsableSpace();
		// Strictly greater, so usable space exactly equal to the content length is refused.
		return usableSpace > contentLength;
	}

	private boolean isDiskSpaceEnough(Uri uri, int contentLength){
		long availableSize = DiskUtils.getAvailableSDCardSpace(AppApplication.getInstance(), uri);
		return availableSize > contentLength;
	}

	private boolean notCancelled() {
		return !isCancelled();
	}

	private boolean hasBuffer(int n) {
		// read returns -1 at end of stream; a return of 0 also ends the copy loops.
		return n > 0;
	}

}
