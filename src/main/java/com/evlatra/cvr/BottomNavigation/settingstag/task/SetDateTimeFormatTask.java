/*
 * Sends a date format and then a time format to the device as two HTTP set commands, and stores
 * each accepted value in AppPref under "date_format" and "time_format". onExecuting takes the
 * values from params[0] and params[1]. The time command is sent only after the date command is
 * accepted. onExecuted shows a toast only for failure or cancellation, so FINISHED and NOT_SUPPORT
 * show nothing.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.task;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.task.HttpCommandTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdUtils;
import com.evlatra.cvr.utility.RegexUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.util.List;

public class SetDateTimeFormatTask extends HttpCommandTask {

  public SetDateTimeFormatTask(Context context) {
    super(context, R.array.dialog_please_wait);
  }

  @Override
  protected TaskStatus onExecuting(String... params) {
    ToolUtils.sleep(150L);
    // Needs at least two params, or the array access throws.
    return setDateTimeFormatTask(params[0], params[1]);
  }

  @Override
  protected void onExecuted(TaskStatus status) {
    if (status.isFailed()) {
      toast(R.string.msg_settings_failed);
    } else if (status.isCanceled()) {
      toast(R.string.msg_settings_canceled);
    }
  }

  @Override
  protected void onCanceled() {
    // Cancellation goes through onExecuted so that it shows the same canceled toast.
    onExecuted(TaskStatus.CANCELED);
  }

  private TaskStatus setDateTimeFormatTask(String dateValue, String timeValue) {
    Command cmd = AppUtils.getSettingsWifiCommand("SET_DATE_FORMAT");
    if (cmd == null) {
      return TaskStatus.NOT_SUPPORT;
    }

    String ip = AppUtils.getHostIP();
    List<String> result;

    result = RegexUtils.stripHtmlTags(setTask(cmd, ip, dateValue));
    if (CmdUtils.isSetTask(cmd, result)) {
      cmd = AppUtils.getSettingsWifiCommand("SET_TIME_FORMAT");
      // The date format is saved before the time command is looked up, so it stays saved even when
      // the method then returns NOT_SUPPORT or FAILED.
      AppPref.setSettingsCmdParameter("date_format", dateValue);
      if (cmd == null) {
        return TaskStatus.NOT_SUPPORT;
      }
      result = RegexUtils.stripHtmlTags(setTask(cmd, ip, timeValue));
      if (CmdUtils.isSetTask(cmd, result)) {
        AppPref.setSettingsCmdParameter("time_format", timeValue);
        return TaskStatus.FINISHED;
      }
    }
    return TaskStatus.FAILED;

  }

  private String setTask(Command cmd, String ip, String value) {
    String url = "http://" + ip + "/?custom=1&cmd=" + cmd.getId() + "&par=" + value;
    return execute(url, cmd, value);
  }

}
