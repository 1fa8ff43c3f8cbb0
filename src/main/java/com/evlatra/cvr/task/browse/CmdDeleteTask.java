/*
 * Deletes one file on the device with a single command, and shows a spinner dialog while it runs.
 * The dialog icon is the caller's thumbnail with a delete icon laid over it. onExecuting passes
 * the first parameter to deleteFile, which sends the delete command through the base task's
 * getTask. onExecuted then gives the subclass the outcome through onDoneExecute, and adds a short
 * toast only when the result is not finished. The dialog's negative button cancels the task
 * itself.
 */
package com.evlatra.cvr.task.browse;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.GetTask;
import com.evlatra.factory.ViewFactory;
import com.evlatra.utility.BitmapUtil;

/**
 * 刪除檔案工作
 */
public abstract class CmdDeleteTask extends GetTask {

    /**
     * Thumbnail from the constructor, used only as the base image of the dialog icon.
     */
    private Bitmap bitmap;


    public CmdDeleteTask(Context context, Bitmap bmp) {
        super(context);
        bitmap = bmp;
    }

    @Override
    protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
        // Only params[0] is read, so running the task with no parameters throws
        // ArrayIndexOutOfBoundsException.
        return deleteFile(params[0]);
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status result) {
        // The message is resolved for every result, but it is shown only below, after the subclass
        // callback, when the delete did not finish.
        String msg = getStatus(getContext(), result);
        onDoneExecute(result.isFinished());
        if (!result.isFinished()) {
            ViewFactory.toastShort(msg);
        }
    }

    @Override
    protected void initDialog() {
        setDialog(buildDialog());
    }

    private ProgressDialog buildDialog() {
        // Build Picture
        int size = AppApplication.getInstance().getSize(48);
        Drawable icon = BitmapUtil.overlay(getContext(), bitmap, R.drawable.ic_tool_delete, size);
        // Build Progress Dialog
        String resList[] = getStringArray(R.array.dlg_deleting);
        ProgressDialog pd = new ProgressDialog(getContext());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle(resList[0]);
        pd.setMessage(resList[1]);
        // Back and outside touches cannot close the dialog, so the negative button is the only way
        // to stop the delete from the dialog.
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setButton(ProgressDialog.BUTTON_NEGATIVE, resList[2],
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This cancels the task rather than only dismissing the dialog; the dialog
                        // has no other cancel path.
                        cancel(true);
                    }
                }
        );
        pd.setIcon(icon);
        pd.show();
        return pd;
    }


    /* Delete File */
    private com.evlatra.cvr.enumeration.Status deleteFile(String data) {
        CommandAltek cmd = CommandAltek.VIDEO_DELETE_FILE;
        com.evlatra.cvr.enumeration.Status stat = getTask(cmd, data);
        return stat;
    }


    public abstract void onDoneExecute(boolean finished);

    /* Status */
    public static String getStatus(Context context, com.evlatra.cvr.enumeration.Status status) {
        // Resolves the status text from the delete-specific array, so each task reports results in
        // its own wording.
        return getStatus(context, status, R.array.txt_delete);
    }
}
