/*
 * Sends the firmware upgrade command and then holds the progress dialog through a countdown while
 * the device restarts. The dialog is made non-cancelable before the request. When the command is
 * accepted, the handler is started with 6 and the worker sleeps 6000 ms before returning FINISHED.
 * onCountDown rewrites the dialog message with the seconds left. In firmware-figure mode, onDone
 * runs whatever the outcome.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.task;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.data.UpgradeFirmwareHandler;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.task.HttpCommandTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdUtils;
import com.evlatra.cvr.utility.RegexUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.util.List;

public abstract class UpgradeFirmwareTask extends HttpCommandTask {
  /**
   * Built with this task at construction, but started only after the upgrade command is accepted.
   */
  private UpgradeFirmwareHandler handler = new UpgradeFirmwareHandler(this);

  public UpgradeFirmwareTask(Context context) {
    super(context, R.array.dialog_upgrading_firmware);
  }

  public void onCountDown(int waitingTime) {
    // For waitingTime 3, the message is the msg_upgrading_firmware text, a newline, and the
    // unit_seconds plural formatted with 3.
    String message = msgWaitFor(waitingTime);
    getDialog().setMessage(message);
  }

  public void onExpire() {}

  public abstract void onDone();

  @Override
  protected TaskStatus onExecuting(String... params) {
    // This runs before the sleep and the request, so the user cannot dismiss the dialog at any
    // point of the upgrade.
    forceToWaitToTheEnd();
    ToolUtils.sleep(150L);
    return upgradeFirmwareTask();
  }

  @Override
  protected void onExecuted(TaskStatus status) {
    // In figure mode, onDone also runs on FAILED and NOT_SUPPORT; otherwise it runs only on
    // FINISHED, and the canceled branch does nothing.
    if(MultiAction.isFwUpgradeFigure()) {
      onDone();
    } else {
      if(status.isFinished()) {
        onDone();
      } else if(status.isCanceled()) {
      }
    }
  }

  @Override
  protected void onCanceled() {
    // A cancel reports completion only in figure mode.
    if(MultiAction.isFwUpgradeFigure()) {
      onDone();
    }
  }

  private TaskStatus upgradeFirmwareTask() {
    Command cmd = AppUtils.getSettingsWifiCommand("UPGRADE_FIRMWARE");

    if (cmd == null) {
      return TaskStatus.NOT_SUPPORT;
    } else {
      String ip = AppUtils.getHostIP();
      List<String> result;

      result = RegexUtils.stripHtmlTags(setTask(cmd, ip));
      if (CmdUtils.isSetTask(cmd, result)) { // CMD: set ok
        // The restart wait runs inside this method, so FINISHED is returned only after it ends.
        restartDriveProTask();  // restart
        return TaskStatus.FINISHED;
      }
      return TaskStatus.FAILED;
    }
  }


  private void restartDriveProTask() {
    // The countdown start of 6 and the 6000 ms sleep are set separately; keep them together when
    // changing either.
    handler.begin(6); // start countdown handler
    ToolUtils.sleep(6000L);  // wait while the device restarts
  }

  private String msgWaitFor(int waitingTime) {
    String timeInfo = String.format(
        getContext().getResources().getQuantityString(
            R.plurals.unit_seconds, waitingTime), waitingTime);

    return getContext().getResources().getString(R.string.msg_upgrading_firmware)
        + "\n" + timeInfo;
  }

  private void forceToWaitToTheEnd() {
    getDialog().setCancelable(false);
  }


}
