/*
 * Reads the device's Wi-Fi SSID and then its password with two HTTP get commands, and hands both
 * to the subclass through onDone. onExecuting waits 150 ms and runs getWifiPassSsidTask, which
 * fills the ssid and pass fields in that order. onExecuted then wraps whatever the fields hold
 * into a WifiSsidPass.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.task;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.data.WifiSsidPass;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.task.HttpCommandTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdUtils;
import com.evlatra.cvr.utility.RegexUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.util.List;

public abstract class GetWifiSsidPassTask extends HttpCommandTask {

  /**
   * Stays "" until an SSID reply passes CmdUtils.isGetTask; pass follows the same rule for the
   * second reply.
   */
  private String ssid = "";
  private String pass = "";

  public GetWifiSsidPassTask(Context context) {
    super(context, R.array.dialog_please_wait);
  }

  public GetWifiSsidPassTask(Context context, boolean isShowMsg) {
    super(context, isShowMsg);
  }

  @Override
  protected TaskStatus onExecuting(String... params) {
    ToolUtils.sleep(150L);
    return getWifiPassSsidTask();
  }

  @Override
  protected void onExecuted(TaskStatus status) {
    CrashlyticsApi.cLogString("GetWifiSsidPassTask", " getWifiPassSsidTask executed");
    // The status is ignored, so onDone also runs on NOT_SUPPORT or FAILED, with two empty strings,
    // or with the SSID and an empty password when only the second request failed.
    onDone(new WifiSsidPass(ssid, pass));
  }

  @Override
  protected void onCanceled() {}


  private TaskStatus getWifiPassSsidTask() {
    // A null command is reported as NOT_SUPPORT before any request is sent.
    Command cmd = AppUtils.getSettingsWifiCommand("GET_WIFI_SSID");
    if (cmd == null) {
      return TaskStatus.NOT_SUPPORT;
    }

    String ip = AppUtils.getHostIP();
    List<String> result;

    CrashlyticsApi.cLogString("GetWifiSsidPassTask", " getWifiPassSsidTask");

    // HTML tags are stripped from the raw reply before CmdUtils checks it and extracts the value.
    result = RegexUtils.stripHtmlTags(getTask(cmd, ip));
    if (CmdUtils.isGetTask(cmd, result)) {
      ssid = CmdUtils.getString(result);

      // The password command is looked up only after the SSID was accepted, so a NOT_SUPPORT here
      // still leaves ssid filled.
      cmd = AppUtils.getSettingsWifiCommand("GET_WIFI_PASS");
      if (cmd == null) {
        return TaskStatus.NOT_SUPPORT;

      }
      result = RegexUtils.stripHtmlTags(getTask(cmd, ip));
      if (CmdUtils.isGetTask(cmd, result)) { // get ok
        pass = CmdUtils.getString(result);
        return TaskStatus.FINISHED;
      }
    }
    // Reached when either reply is rejected.
    return TaskStatus.FAILED;
  }

  public abstract void onDone(WifiSsidPass wifiSsidPass);
}
