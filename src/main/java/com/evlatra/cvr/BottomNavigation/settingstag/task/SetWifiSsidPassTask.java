/*
 * Writes a new Wi-Fi SSID and then a new password to the device with two HTTP set commands.
 * onExecuting stores params[0] and params[1] in the fields and sends them. Once the SSID is
 * accepted, the app name in AppPref is set to it before the password is sent. onExecuted passes
 * the stored pair to onSuccess only on FINISHED; failure and cancellation show toasts.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.task;

import android.content.Context;
import android.net.Uri;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.WifiSsidPass;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.task.HttpCommandTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdUtils;
import com.evlatra.cvr.utility.RegexUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.util.List;

public abstract class SetWifiSsidPassTask extends HttpCommandTask {

  /**
   * Holds the requested values from onExecuting, not values read back from the device.
   */
  private String ssid = "";
  private String pass = "";

  public SetWifiSsidPassTask(Context context) {
    super(context, R.array.dialog_please_wait);
  }

  @Override
  protected TaskStatus onExecuting(String... params) {
    ToolUtils.sleep(150L);
    ssid = params[0];
    pass = params[1];
    return setWifiSsidPassTask(new WifiSsidPass(params[0], params[1]));
  }

  @Override
  protected void onExecuted(TaskStatus status) {
    if (status.isFinished()) {
      // NOT_SUPPORT matches none of these branches, so it produces no callback and no toast.
      onSuccess(ssid, pass);
    } else if (status.isFailed()) {
      toast(R.string.msg_settings_failed);
    } else if (status.isCanceled()) {
      toast(R.string.msg_settings_canceled);
    }
  }

  @Override
  protected void onCanceled() {
    onExecuted(TaskStatus.CANCELED);
  }

  private TaskStatus setWifiSsidPassTask(WifiSsidPass wifiSsidPass) {
    Command cmd = AppUtils.getSettingsWifiCommand("SET_WIFI_SSID");
    if (cmd == null) {
      return TaskStatus.NOT_SUPPORT;
    }

    String ip = AppUtils.getHostIP();
    List<String> result;

    result = RegexUtils.stripHtmlTags(setTask(cmd, ip, wifiSsidPass.ssid));
    if (CmdUtils.isSetTask(cmd, result)) { // CMD: set ok
      // This runs before the password command, so a later password failure returns FAILED with the
      // new SSID already sent and the app name already changed.
      setAppNameToWifiSsid(wifiSsidPass.ssid);

      cmd = AppUtils.getSettingsWifiCommand("SET_WIFI_PASS");
      if (cmd == null) {
        return TaskStatus.NOT_SUPPORT;
      }
      result = RegexUtils.stripHtmlTags(setTask(cmd, ip, wifiSsidPass.pass));
      if (CmdUtils.isSetTask(cmd, result)) { // CMD: set ok
        return TaskStatus.FINISHED;
      }
    }

    return TaskStatus.FAILED;
  }

  private String setTask(Command cmd, String ip, String value) {
    // Uri.encode percent-encodes the value, so "My Car" is sent as "My%20Car", while execute still
    // receives the raw value.
    String url = "http://" + ip + "/?custom=1&cmd=" + cmd.getId() + "&str=" + Uri.encode(value);
    return execute(url, cmd, value);
  }

  protected abstract void onSuccess(String ssid, String pass);

  private void setAppNameToWifiSsid(String newWifiSsidName) {
    // The SSID is stored as the app name through AppPref with the task's context.
    AppPref.setAppName(getContext(), newWifiSsidName);
  }
}
