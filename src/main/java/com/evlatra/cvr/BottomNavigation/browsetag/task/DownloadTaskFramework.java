/*
 * Downloads one recording from the device over HTTP into a DrivePro folder under the public DCIM
 * directory and reports the saved path through onDone. onExecuting reads the device path and
 * expected length from its params, builds a prefixed local name, checks free space, starts the
 * polling handler and runs the transfer. onExecuted stops polling, then either calls onDone or
 * toasts, logs the outcome to Analytics and deletes the current file. onCanceled reuses that same
 * path with CANCELED.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.task;

import android.content.Context;
import android.os.Environment;

import androidx.documentfile.provider.DocumentFile;

import com.evlatra.cvr.R;
import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.recordings.RecordingsFileFilter;
import com.evlatra.cvr.task.HttpDownloadTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.DiskUtils;
import com.evlatra.cvr.utility.FileUtils;
import com.evlatra.cvr.utility.PathUtils;

import java.io.File;

public abstract class DownloadTaskFramework extends HttpDownloadTask {

  private static final String TAG = DownloadTaskFramework.class.getSimpleName();

  private Context mContext = null;

  private String mFilePath = "";

  private String mLength = null;

  private DocumentFile mParentFolder = null;

  private int recordings;

  private String directory,uniqueName;

  /**
   * Created in the constructor with this task; begin and end bracket the transfer.
   */
  private DownloadHandlerFramwork handler;

  public DownloadTaskFramework(Context context, int recordings) {
    this(context, R.array.dialog_downloading, recordings);
  }

  public DownloadTaskFramework(Context context, int id, int recordings) {
    super(context, id);
    mContext = context;
    handler = new DownloadHandlerFramwork(this);
    this.recordings = recordings;
  }

  @Override
  protected TaskStatus onExecuting(String... params) {
    // params[0] is the device path, appended directly after the host to form the URL; params[1] is
    // the expected size in bytes as decimal text.
    mFilePath = params[0];
    String name = getDownloadName(mFilePath);
    File fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    directory = fileDir.getPath();
    uniqueName = FileUtils.getUniqueName(directory, name);
    mLength = params[1];
    String httpUrl = "http://" + AppUtils.getHostIP() + mFilePath;

    String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    File file = new File(folderPath + "/DrivePro/");
    if (!file.exists()) {
      file.mkdir();
    }

    String result = "";
    // If space is short, result stays empty and the task ends as FAILED without requesting
    // anything.
    if (hadDownloadSpace(mLength)) {
      beginPolling();
      result = execute(httpUrl, file.getPath(), uniqueName);
    }

    if (!result.equals("")) {
      return TaskStatus.FINISHED;
    }
    return TaskStatus.FAILED;
  }

  @Override
  protected void onExecuted(TaskStatus status) {
    // Polling is stopped first so it ends on success, failure and cancel alike.
    endPolling();
    if (status.isFinished()) {
      onDownloaded();
    } else {
      onFailedOrCanceled(status);
    }
  }

  @Override
  protected void onCanceled() {
    onExecuted(TaskStatus.CANCELED);
  }

  private void onDownloaded() {
    // Rebuilds the path from the same DCIM folder, DrivePro and uniqueName that execute was given.
    onDone(new File(directory + "/DrivePro/", uniqueName).getAbsolutePath());
  }

  private void onFailedOrCanceled(TaskStatus status) {
    if (status.isFailed()) {
      toast(R.string.msg_download_failed);
      Analytics.analyzeDownloadResult(getContext(), mFilePath, "fail");
    } else if (status.isCanceled()) {
      toast(R.string.msg_download_canceled);
      Analytics.analyzeDownloadResult(getContext(), mFilePath, "cancel");
    } else if (status.isSkipped()) {
      toast(R.string.msg_not_enough_space);
    }
    delCurFile();
  }

  /**
   * Needs strictly more usable bytes than requested: with 500 free and a length of 500 it returns
   * false. A non-numeric length makes Long.valueOf throw NumberFormatException.
   */
  private boolean hadDownloadSpace(String length) {
    File destDir = new File(directory);
    long isLength = Long.valueOf(length);
    long availableSpare = DiskUtils.getUsableSpace(destDir);
    return availableSpare > isLength;
  }

  private String getDownloadName(String path) {
    String name = PathUtils.getName(path);
    return setLocalPrefix(name);
  }

  private String setLocalPrefix(String name) {
    String prefix = RecordingsFileFilter.getLocalPrefix(recordings);
    return prefix + name;
  }

  public abstract void onDone(String path);

  private void beginPolling() {
    handler.begin();
  }

  private void endPolling() { handler.end(); }

}
