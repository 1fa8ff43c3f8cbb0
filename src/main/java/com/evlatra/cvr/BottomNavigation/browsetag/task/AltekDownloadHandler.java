/*
 * Relays download progress from a command task to that task's ProgressDialog through handler
 * messages. Code 1 clears the number text, 3 sets determinate byte progress, and 4 switches the
 * dialog into an indeterminate wait state. The owner is fetched on each message; if it or its
 * dialog is null, the message is dropped. updateMessage throttles progress messages to at most one
 * per 150 ms.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Message;

import com.evlatra.cvr.R;
import com.evlatra.cvr.task.AltekCommandTask;
import com.evlatra.cvr.task.WeakHandler;
import com.evlatra.cvr.utility.ToolUtils;

public class AltekDownloadHandler extends WeakHandler<AltekCommandTask> {

  private long start, end;

  private String message;

  public AltekDownloadHandler(AltekCommandTask owner) {
    super(owner);
    setData("");
  }

  public void setData(String data) {
    this.message = data;
  }

  @Override
  public void handleMessage(Message message) {
    AltekCommandTask owner = getOwner();
    if (null == owner) return;

    ProgressDialog dialog = owner.getDialog();
    if (null == dialog) return;

    handleMessage(dialog, message);
  }

  private void handleMessage(ProgressDialog dialog, Message message) {
    if (message.what == 1) {
      dialog.setProgressNumberFormat("");

    } else if (message.what == 3) {
      dialog.setIndeterminate(false);
      dialog.setProgress(message.arg1);
      dialog.setMax(message.arg2);
      dialog.setProgressNumberFormat(getProgress(message.arg1, message.arg2));

    } else if (message.what == 4) {
      // The negative button's label moves into the title, and the button is disabled and
      // relabelled, so it cannot be pressed again while waiting.
      dialog.setTitle(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
      dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.msg_please_wait);
      dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);

      dialog.setIndeterminate(true);
      dialog.show();
    }
  }

  private String getProgress(long progress, long target) {
    String p = ToolUtils.getByte(progress);
    String t = ToolUtils.getByte(target);
    return p + " / " + t;
  }

  /**
   * start begins at 0, so the first update is always sent. Later ones within 150 ms of the last
   * sent one are dropped, so the final sent/total pair may never reach the dialog.
   */
  private void delayToSendUpdateMessage(int sent, int total) {
    end = System.currentTimeMillis();
    if (end - start > 150) {
      start = System.currentTimeMillis();
      sendUpdateMessage(sent, total);
    }
  }

  private void sendUpdateMessage(int sent, int total) {
    sendMessage(obtainMessage(3, sent, total));
  }

  public void beginMessage() {
    sendEmptyMessage(1);
  }

  public void dropMessage() {
    sendEmptyMessage(4);
  }

  public void updateMessage(int sent, int total) {
    delayToSendUpdateMessage(sent, total);
  }
}
