/*
 * Lists matching video files in the download folder, sorted by the ByDate comparator, and pairs
 * each file's absolute path with a metadata string. initDialog shows a horizontal progress dialog
 * and sends the begin message. onExecuting picks a filter from params[0] and runs getFileList,
 * which sends one progress update per file and stops with CANCELED once cancellation is seen.
 * onExecuted routes the result to onDropExecute, onSkipExecute or onDoneExecute. forceToCancel
 * lets other code cancel through the same dialog button a user would press.
 */
package com.evlatra.cvr.task.browse;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.cvr.app.AppPref;
import com.evlatra.cvr.task.FileTask;
import com.evlatra.cvr.task.TimeConsuming;
import com.evlatra.cvr.data.Md5;
import com.evlatra.cvr.data.Tuple;
import com.evlatra.factory.ViewFactory;
import com.evlatra.cvr.utility.FileFilterUtil;
import com.evlatra.cvr.utility.FileSortUtil;
import com.evlatra.cvr.utility.MetaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class FileListTask extends FileTask implements TimeConsuming
{
    /**
     * Filled during onExecuting and handed to onDoneExecute; after a cancel, the partial list is
     * not delivered.
     */
    private List<Tuple<String, String>> tupleList;

    private FileFilterUtil.ByVideo filter;
    private FileSortUtil.ByDate sortByDate;

    private FileListHandler handler;
    private boolean isProtect;

    public FileListTask(Context context)
    {
        super(context);
        // The handler exists from construction, so initDialog and the background work can both
        // post to it.
        this.handler = new FileListHandler(this);
    }

    @Override
    protected com.evlatra.cvr.enumeration.Status onExecuting(String... params)
    {
        tupleList = new ArrayList<Tuple<String, String>>();
        // Boolean.valueOf gives true only for "true" in any case; null or any other text selects
        // the unprotected filter.
        isProtect = Boolean.valueOf(params[0]);
        filter = isProtect ? new FileFilterUtil.ByVideo("TS_P") : new FileFilterUtil.ByVideo("TS_N");
        sortByDate = new FileSortUtil.ByDate();

        return getFileList();
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status result)
    {
        String msg = getStatus(getContext(), result);

        // Cancel is checked before skip; every other status, FAILED included, goes to
        // onDoneExecute with whatever list was built.
        if (result.isCanceled())
        {
            onDropExecute();
        }
        else if (result.isSkipped())
        {
            onSkipExecute();
        }
        else
        {
            onDoneExecute(tupleList);
        }

        // Toasts only for outcomes that are neither finished nor skipped, such as CANCELED or
        // FAILED.
        if (!result.isFinished() && !result.isSkipped())
        {
            ViewFactory.toastShort(msg);
        }
    }

    @Override
    protected void initDialog()
    {
        setDialog(buildDialog());
        // Sent after setDialog so the handler finds the dialog through getDialog.
        handler.beginMessage();
    }

    private ProgressDialog buildDialog()
    {
        String[] resList = getContext().getResources().getStringArray(R.array.dlg_prog);
        // The message is the fifth entry of txt_getlist, while dlg_prog supplies the title and the
        // button label at indexes 0 and 2.
        String msg = getContext().getResources().getStringArray(R.array.txt_getlist)[4];
        ProgressDialog pd = new ProgressDialog(getContext());
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setTitle(resList[0]);
        pd.setMessage(msg);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setButton(DialogInterface.BUTTON_NEGATIVE, resList[2], new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                FileListTask.this.cancel(true);
            }
        });
        pd.show();
        return pd;
    }

    @Override
    public boolean isExecuting()
    {
        // Needs the dialog to have been set by initDialog; before that, getDialog has nothing to
        // query.
        return getDialog().isShowing();
    }

    @Override
    public void forceToCancel()
    {
        // Clicks the negative button so cancellation goes through the same listener as a user tap;
        // does nothing if the dialog is hidden or the task is already cancelled.
        if (isExecuting() && !isCancelled())
        {
            performCancelClick();
        }
    }

    private com.evlatra.cvr.enumeration.Status getFileList()
    {
        // Switches the dialog to determinate and re-enables cancel before scanning starts.
        handler.notifyMessage();

        String dlPath = AppPref.getDownloadPath(getContext());
        File folder = new File(dlPath);
        // listFiles returns null for a missing or unreadable folder; that case and an empty folder
        // both end as FINISHED with an empty list.
        File[] files = parseList(folder);

        if (files != null && files.length > 0)
        {
            List<File> fileList = Arrays.asList(files);
            // Arrays.asList wraps the array, so the sort reorders it in place.
            Collections.sort(fileList, sortByDate);

            if (!fileList.isEmpty())
            {
                int n = fileList.size();

                for (File file : fileList)
                {
                    String path = parsePath(file);
                    String info = parseInfo(file);
                    tupleList.add(new Tuple<String, String>(path, info));

                    // indexOf gives the zero-based position, so with 3 files the dialog shows 0 /
                    // 3, 1 / 3 and then 2 / 3.
                    int i = fileList.indexOf(file);
                    handler.updateMessage(i, n);

                    // Checked after each file is added, so the current file is always in the list
                    // before the task stops.
                    if (isCancelled())
                    {
                        return com.evlatra.cvr.enumeration.Status.CANCELED;
                    }
                }
            }
        }

        return com.evlatra.cvr.enumeration.Status.FINISHED;
    }

    private File[] parseList(File file)
    {
        return file.listFiles(filter);
    }

    private String parsePath(File file)
    {
        return file.getAbsolutePath();
    }

    private String parseInfo(File file)
    {
        String path = file.getAbsolutePath();
        // The RTC preference is keyed by the MD5 of the absolute path, so each path maps to its
        // own stored value.
        String key = Md5.encode(path);
        String rtc = AppPref.getDownloadRTC(getContext(), key);
        return MetaUtil.parseInfo(file, rtc);
    }

    private void performCancelClick()
    {
        // performClick runs the negative button listener, which calls cancel(true).
        getDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    public static String getStatus(Context context, com.evlatra.cvr.enumeration.Status status)
    {
        return getStatus(context, status, R.array.txt_getlist);
    }

    public abstract void onDoneExecute(List<Tuple<String, String>> tupleList);

    public abstract void onDropExecute();

    public abstract void onSkipExecute();
}
