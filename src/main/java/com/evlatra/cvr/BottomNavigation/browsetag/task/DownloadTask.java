/*
 * Downloads one recording from the camera over HTTP into the configured download folder, under its
 * base name plus the category's local prefix, made unique within that folder. params[0] is the
 * camera path, which must start with "/", and params[1] is the file size as a decimal string. If
 * usable space is not greater than that size, the task returns SKIPPED without downloading. While
 * the download runs, DownloadHandler cancels the task if the app goes to the background.
 * onExecuted stops polling, then either passes the saved file's absolute path to onDone or shows a
 * toast, logs the result to analytics and deletes any partial file.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.task;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.recordings.RecordingsFileFilter;
import com.evlatra.cvr.task.HttpDownloadTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.DiskUtils;
import com.evlatra.cvr.utility.FileUtils;
import com.evlatra.cvr.utility.PathUtils;

import java.io.File;

@SuppressWarnings("ConstantConditions")
public abstract class DownloadTask extends HttpDownloadTask {

    private Context mContext = null;
    private String mFilePath = "";
    /**
     * directory and uniqueName are set in onExecuting and reused by onDownloaded and
     * deleteDownloadFile to locate the same file.
     */
    private String directory;
    private String uniqueName;

    private DownloadHandler handler;

    private String mLength = null;
    private Recordings recordings;

    public DownloadTask(Context context, Recordings recordings) {
        this(context, R.array.dialog_downloading, recordings);
    }

    public DownloadTask(Context context, int msgId, Recordings recordings) {
        super(context, msgId);

        mContext = context;
        // The handler is made here, so it is bound to the looper of the thread that builds this
        // task.
        handler = new DownloadHandler(this);
        this.recordings = recordings;
    }

    @Override
    protected TaskStatus onExecuting(String... params) {
        mFilePath = params[0];
        String downloadName = getDownloadName(mFilePath);
        directory = getDownloadPath();
        uniqueName = FileUtils.getUniqueName(directory, downloadName);

        // Long.valueOf in hadDownloadSpace throws NumberFormatException if this is not a plain
        // number.
        mLength = params[1];

        if (hadDownloadSpace(mLength)) {
            beginPolling();
            return downloadTask(mFilePath);
        } else {
            return TaskStatus.SKIPPED;
        }
    }

    @Override
    protected void onExecuted(TaskStatus taskStatus) {
        // Polling stops before any result handling, so a queued check cannot cancel a task that
        // has already ended.
        endPolling();

        if (taskStatus.isFinished()) {
            onDownloaded();
        } else {
            onFailedOrCanceled(taskStatus);
        }
    }

    private void onDownloaded() {
        File file = new File(directory, uniqueName);
        onDone(file.getAbsolutePath());
    }

    private void onFailedOrCanceled(TaskStatus taskStatus) {
        if (taskStatus.isFailed()) {
            toast(R.string.msg_download_failed);
            Analytics.analyzeDownloadResult(getContext(), mFilePath, "fail");
        } else if (taskStatus.isCanceled()) {
            toast(R.string.msg_download_canceled);
            Analytics.analyzeDownloadResult(getContext(), mFilePath, "cancel");
        } else if (taskStatus.isSkipped()) {
            toast(R.string.msg_not_enough_space);
        }

        // Also runs for a skipped download, where the file usually does not exist yet and the
        // exists check prevents a delete.
        deleteDownloadFile();
    }

    @Override
    protected void onCanceled() {
        // Routes cancellation through onExecuted so polling stops and the partial file is removed.
        onExecuted(TaskStatus.CANCELED);
    }

    private TaskStatus downloadTask(String filePath) {
        String hostResult = downloadTask(AppUtils.getHostIP(), filePath);
        // Success means a file exists at the path string returned by the HTTP download.
        if (hasDownloadFile(hostResult)) {
            return TaskStatus.FINISHED;
        } else {
            return TaskStatus.FAILED;
        }
    }

    private String downloadTask(String hostIP, String filePath) {
        String request = "http://" + hostIP + filePath;
        return execute(request, directory, uniqueName);
    }

    private void deleteDownloadFile() {
        File file = new File(directory, uniqueName);
        if (file.exists()) {
            file.delete();
        }
    }

    private boolean hasDownloadFile(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    private boolean hadDownloadSpace(String fileLength) {
        File fileDir = new File(directory);
        long length = Long.valueOf(fileLength);
        // Space must be strictly greater than the file size, so an exact fit is skipped.
        return DiskUtils.getUsableSpace(fileDir) > length;
    }

    private String getDownloadPath() {
        return AppPref.getDownloadPath();
    }

    private String getDownloadName(String filePath) {
        String baseName = PathUtils.getName(filePath);
        return setLocalPrefix(baseName);
    }

    private String setLocalPrefix(String baseName) {
        String prefix = RecordingsFileFilter.getLocalPrefix(recordings);
        // The result is the local prefix for the category followed by the camera file's base name.
        return prefix + baseName;
    }

    private void beginPolling() {
        handler.begin();
    }

    private void endPolling() {
        handler.end();
    }

    public abstract void onDone(String filePath);
}
