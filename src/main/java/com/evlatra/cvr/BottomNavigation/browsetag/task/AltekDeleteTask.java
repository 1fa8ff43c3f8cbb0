/*
 * Deletes one recording, either a file on the device or a file on the camera, and reports the
 * outcome. If the name exists as a local path, the file is removed there. Otherwise a
 * VIDEO_DELETE_FILE command is sent through the inherited getTask. Success calls onDoneExecute,
 * failure or cancellation shows a short toast, and any other status does nothing.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.task;

import android.content.Context;
import android.widget.Toast;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekGetTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.ToolUtils;

import java.io.File;

public abstract class AltekDeleteTask extends AltekGetTask {

  public AltekDeleteTask(Context context) {
    super(context, R.array.dialog_please_wait);
  }

  @Override
  protected TaskStatus onExecuting(String... params) {
    ToolUtils.sleep(150);

    return delete(params[0]);
  }

  @Override
  protected void onExecuted(TaskStatus status) {
    if (status.isFinished()) {
      onDoneExecute();
    } else if (status.isFailed()) {
      Toast.makeText(getContext(), R.string.msg_delete_failed, Toast.LENGTH_SHORT).show();
    } else if (status.isCanceled()) {
      Toast.makeText(getContext(), R.string.msg_delete_canceled, Toast.LENGTH_SHORT).show();
    }
  }

  public abstract void onDoneExecute();

  private TaskStatus delete(String name) {
    // A name that exists locally is never sent to the camera, even if the camera holds a file of
    // the same name.
    if (isLocal(name)) {
      return deleteDownloadFile(name);
    } else {
      return deleteCommandFile(name);
    }
  }

  private boolean isLocal(String name) {
    return new File(name).exists();
  }

  private TaskStatus deleteDownloadFile(String name) {
    if (new File(name).delete()) {
      return TaskStatus.FINISHED;
    }
    return TaskStatus.FAILED;
  }

  private TaskStatus deleteCommandFile(String name) {
    return getTask(CommandAltek.VIDEO_DELETE_FILE, name);
  }
}
