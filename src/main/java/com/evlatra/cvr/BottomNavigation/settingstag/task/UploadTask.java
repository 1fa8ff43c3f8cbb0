/*
 * Uploads a local file to a directory path on the device's HTTP server through
 * HttpUploadTask.execute. The reply is checked against HFSCommand.UPLOAD_FILE. params[0] is the
 * directory and params[1] the file path. Completion is handled like the firmware command tasks:
 * onDone on FINISHED, and the figure download result on anything else. A rejected reply also
 * resets the cached firmware version for the current model to "0.0.0".
 */
package com.evlatra.cvr.BottomNavigation.settingstag.task;

import android.content.Context;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.enumeration.HFSCommand;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.task.HttpUploadTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdUtils;
import com.evlatra.cvr.utility.RegexUtils;

import java.util.List;

public abstract class UploadTask extends HttpUploadTask {

  public UploadTask(Context context, int msgId) {
    super(context, msgId);
  }

  public abstract void onDone();

  @Override
  protected TaskStatus onExecuting(String... params) {
    // Unlike the command tasks, there is no 150 ms pause here; two params are required.
    return uploadFirmwareTask(params[0],params[1]);
  }

  @Override
  protected void onExecuted(TaskStatus status) {
    CrashlyticsApi.cLogString("UploadTask", " executed");
    if(status.isFinished()) {
      onDone();
    } else if(status.isCanceled()) {
      if(MultiAction.isFwUpgradeFigure()) {
        AppUtils.getMainActivity().setFwUpgradingFigureDownloadResult(true);
      }
    } else {
      if(MultiAction.isFwUpgradeFigure()) {
        AppUtils.getMainActivity().setFwUpgradingFigureDownloadResult(true);
      }
    }
  }

  @Override
  protected void onCanceled() {
    onExecuted(TaskStatus.CANCELED);
  }

  private TaskStatus uploadFirmwareTask(String directory, String filePath) {
    // The command is a fixed enum constant rather than a lookup, so there is no NOT_SUPPORT path.
    HFSCommand hfsCommand = HFSCommand.UPLOAD_FILE;

    String ip = AppUtils.getHostIP();
    List<String> result;
    CrashlyticsApi.cLogString("UploadTask", " executing: "+filePath);
    result = RegexUtils.stripHtmlTags(uploadTask(ip, directory, filePath));
    if (CmdUtils.isSetTask(hfsCommand, result)) {
      return TaskStatus.FINISHED;
    } else {
      // The reset happens only on a rejected reply, not on cancellation.
      resetCacheFWVersion();
      return TaskStatus.FAILED;
    }
  }

  private String uploadTask(String ip, String directory, String filePath) {
    String url = "http://" + ip + directory;
    return execute(url, filePath);
  }

  private void resetCacheFWVersion() {
    // The key is the sub camera's model only when the device is dual-cam, the sub camera is
    // connected and MultiAction.isSubCam is true; otherwise it is the application's device model.
    AppPref.setKeepFwVerInAppFromFirebase(
        (AppUtils.isDualCam() && AppUtils.isSubCamConnected() && MultiAction.isSubCam()
            ? AppUtils.getDualCam().getSubCamModel()
            : AppApplication.getInstance().getDeviceModel()).toString(), "0.0.0");
  }

}
