/*
 * Sends the upload-firmware HTTP command to the device and reports the result. onExecuting waits
 * 150 ms and then sends the command. A FINISHED status calls the subclass's onDone. Every other
 * status, including NOT_SUPPORT, does nothing unless MultiAction is in firmware-figure mode; in
 * that mode it reports true to the main activity's figure download result.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.task;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.task.HttpCommandTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdUtils;
import com.evlatra.cvr.utility.RegexUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.util.List;

public abstract class UploadFirmwareTask extends HttpCommandTask {

  public UploadFirmwareTask(Context context) {
    super(context, R.array.dialog_please_wait);
  }

  public abstract void onDone();

  @Override
  protected TaskStatus onExecuting(String... params) {
    ToolUtils.sleep(150L);
    return uploadFirmwareTask();
  }

  @Override
  protected void onExecuted(TaskStatus status) {
    // Logged for each completion, before the status is checked.
    CrashlyticsApi.cLogString("UploadFirmwareTask", " executed");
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
    // Cancellation is routed through onExecuted, so it takes the canceled branch.
    onExecuted(TaskStatus.CANCELED);
  }

  private TaskStatus uploadFirmwareTask() {
    // A null command returns NOT_SUPPORT before logging or sending anything.
    Command cmd = AppUtils.getSettingsWifiCommand("UPLOAD_FIRMWARE");
    if (cmd == null) {
      return TaskStatus.NOT_SUPPORT;
    }

    String ip = AppUtils.getHostIP();
    List<String> result;

    CrashlyticsApi.cLogString("UploadFirmwareTask", " executing");
    result = RegexUtils.stripHtmlTags(setTask(cmd, ip));

    // Only a reply accepted by CmdUtils.isSetTask counts as FINISHED; any other reply gives
    // FAILED.
    if (CmdUtils.isSetTask(cmd, result)) {
      return TaskStatus.FINISHED;
    } else {
      return TaskStatus.FAILED;
    }
  }
}
