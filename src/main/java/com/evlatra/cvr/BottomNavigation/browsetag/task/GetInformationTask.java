/*
 * A path that exists on the phone is measured locally, videos through MediaUtils and photos by
 * reading only their image bounds; other paths go to the device, and the tag-stripped reply is
 * read by position. onExecuted passes the current widthHeight and timeLapse to onDone for any
 * status, so a failed or cancelled lookup reports the initial default values.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.task;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.evlatra.cvr.R;
import com.evlatra.cvr.data.TimeLapse;
import com.evlatra.cvr.data.WidthHeight;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.task.HttpCommandTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdUtils;
import com.evlatra.cvr.utility.MediaUtils;
import com.evlatra.cvr.utility.MimeUtils;
import com.evlatra.cvr.utility.RegexUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.io.File;
import java.util.List;

/**
 * This task resolves the dimension and duration of one file and reports them through onDone.
 * Like GetDurationTask, it queries the device with GET_FILE_INFO.
 */
public abstract class GetInformationTask extends HttpCommandTask {

  /**
   * Replaced only on success; the defaults are what onDone receives otherwise.
   */
  private WidthHeight widthHeight = new WidthHeight();

  private TimeLapse timeLapse = new TimeLapse();

  public GetInformationTask(Context context) {
    super(context, R.array.dialog_please_wait);
  }

  @Override
  protected TaskStatus onExecuting(String... params) {
    // Pauses 150 ms, then resolves params[0]; further params are ignored.
    ToolUtils.sleep(150L);
    return getInformation(params[0]);
  }

  @Override
  protected void onExecuted(TaskStatus status) {
    onDone(widthHeight.dimension, timeLapse.duration);
  }

  @Override
  protected void onCanceled() {

  }

  private boolean isLocal(String path) {
    // Only an existing local file is measured here; every other path becomes a device query.
    return new File(path).exists();
  }

  private TaskStatus getInformation(String path) {
    if (isLocal(path)) {
      return getDownloadFileInformation(path);
    } else {
      return getCommandFileInformation(path);
    }
  }

  private TaskStatus getDownloadFileInformation(String path) {
    widthHeight = getDownloadFileWidthHeight(path);
    timeLapse = getDownloadFileTimeLapse(path);
    return TaskStatus.FINISHED;
  }

  private WidthHeight getDownloadFileWidthHeight(String path) {
    if (MimeUtils.isVideo(path)) {
      return getDownloadVideoWidthHeight(path);
    }
    return getDownloadPhotoWidthHeight(path);
  }

  private TimeLapse getDownloadFileTimeLapse(String path) {
    if (MimeUtils.isVideo(path)) {
      return getDownloadVideoTimeLapse(path);
    }
    return new TimeLapse();
  }

  private WidthHeight getDownloadVideoWidthHeight(String path) {
    int width = MediaUtils.getWidth(path);
    int height = MediaUtils.getHeight(path);
    return new WidthHeight(width, height);
  }

  private TimeLapse getDownloadVideoTimeLapse(String path) {
    int duration = MediaUtils.getDuration(path);
    // Milliseconds to whole seconds by integer division: 2999 becomes 2.
    duration /= 1000;
    return new TimeLapse(duration);
  }

  private WidthHeight getDownloadPhotoWidthHeight(String path) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Decodes just the header; outWidth and outHeight are -1 when the file cannot be decoded.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    int width = options.outWidth;
    int height = options.outHeight;
    return new WidthHeight(width, height);
  }

  private TaskStatus getCommandFileInformation(String path) {
    Command command = AppUtils.getBrowseWifiCommand("GET_FILE_INFO");
    String host = AppUtils.getHostIP();
    String tmp = getTask(command, host, path);
    List<String> result = RegexUtils.stripHtmlTags(tmp);
    // Reply fields are used only if CmdUtils accepts them for this command; otherwise the status
    // is FAILED and the defaults stay.
    if (CmdUtils.isGetTask(command, result)) {
      widthHeight = getWidthHeight(result);
      timeLapse = getTimeLapse(result);
      return TaskStatus.FINISHED;
    }
    return TaskStatus.FAILED;
  }

  private String getTask(Command command, String host, String parameter) {
    // The command id and the unencoded path are placed in the query string as cmd and str.
    String url = "http://" + host + "/?custom=1&cmd=" + command.getId() + "&str=" + parameter;
    return execute(url, command, parameter);
  }

  private WidthHeight getWidthHeight(List<String> result) {
    // Expects width and height at indexes 2 and 3; three entries or fewer give the default
    // WidthHeight.
    if (result.size() <= 3) {
      return new WidthHeight();
    }
    String width = result.get(2);
    String height = result.get(3);
    return new WidthHeight(width, height);
  }

  private TimeLapse getTimeLapse(List<String> result) {
    // Duration is read from index 4, so fewer than five entries leave the default TimeLapse.
    if (result.size() <= 4) {
      return new TimeLapse();
    }
    String duration = result.get(4);
    return new TimeLapse(duration);
  }

  public abstract void onDone(String dimension, String duration);

}
