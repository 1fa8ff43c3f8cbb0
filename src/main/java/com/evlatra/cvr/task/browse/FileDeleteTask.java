/*
 * Deletes one file path in the background while a spinner dialog shows a delete glyph drawn over
 * the supplied bitmap. initDialog builds and shows that dialog, onExecuting deletes params[0] and
 * maps the boolean outcome to FINISHED or FAILED, and onExecuted passes the success flag to the
 * subclass through onDoneExecute.
 */
package com.evlatra.cvr.task.browse;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.task.FileTask;
import com.evlatra.factory.ViewFactory;
import com.evlatra.utility.BitmapUtil;
import com.evlatra.cvr.utility.DebugUtil;
import com.evlatra.cvr.utility.FileUtils;

public abstract class FileDeleteTask extends FileTask
{
    /**
     * Used only to build the dialog icon in buildDialog.
     */
    private Bitmap bitmap;

    public FileDeleteTask(Context context, Bitmap bmp)
    {
        super(context);
        this.bitmap = bmp;
    }

    @Override
    protected com.evlatra.cvr.enumeration.Status onExecuting(String... params)
    {
        // Waits 250 ms before deleting, so every deletion takes at least that long.
        DebugUtil.sleep(250L);
        // Only params[0] is read, so callers must pass at least one path; an empty array would
        // throw.
        return FileUtils.delete(params[0]) ? com.evlatra.cvr.enumeration.Status.FINISHED
                : com.evlatra.cvr.enumeration.Status.FAILED;
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status result)
    {
        String msg = getStatus(getContext(), result);

        onDoneExecute(result.isFinished());

        // Success stays silent; any result other than FINISHED also shows its status text as a
        // short toast.
        if (!result.isFinished())
        {
            ViewFactory.toastShort(msg);
        }
    }

    @Override
    protected void initDialog()
    {
        setDialog(buildDialog());
    }

    private ProgressDialog buildDialog()
    {
        int size = AppApplication.getInstance().getSize(48);
        Drawable icon = BitmapUtil.overlay(getContext(), bitmap, R.drawable.ic_tool_delete, size);

        // The dlg_deleting array must hold at least three entries: title, message and the negative
        // button label.
        String[] resList = getContext().getResources().getStringArray(R.array.dlg_deleting);
        ProgressDialog pd = new ProgressDialog(getContext());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle(resList[0]);
        pd.setMessage(resList[1]);
        // The back key and outside touches are ignored, so the negative button is the only way to
        // cancel from the dialog.
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setButton(DialogInterface.BUTTON_NEGATIVE, resList[2], new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                FileDeleteTask.this.cancel(true);
            }
        });
        pd.setIcon(icon);
        pd.show();
        return pd;
    }

    public static String getStatus(Context context, com.evlatra.cvr.enumeration.Status status)
    {
        // Looks up the status text in the txt_delete array through the base class helper.
        return getStatus(context, status, R.array.txt_delete);
    }

    /**
     * Receives true only when the status is FINISHED.
     */
    public abstract void onDoneExecute(boolean isFinished);
}
