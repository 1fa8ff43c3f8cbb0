/*
 * Reads the device's file list, either the normal list or the protected one depending on the first
 * parameter. It then asks for info on each file in turn and collects (path, info) pairs. Progress
 * goes to a horizontal dialog through CmdListHandler. The result picks one of three subclass
 * callbacks: drop on cancel, skip on a skipped result, and done for every other result. Through
 * TimeConsuming, other code can ask whether the task is running and force it to cancel.
 */
package com.evlatra.cvr.task.browse;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.GetTask;
import com.evlatra.cvr.task.TimeConsuming;
import com.evlatra.cvr.data.Tuple;
import com.evlatra.factory.ViewFactory;
import com.evlatra.utility.ClipUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 讀取列表檔名工作
 */
public abstract class CmdListTask extends GetTask implements TimeConsuming {

    private CmdListHandler handler = new CmdListHandler(this);
    private boolean isProtect;
    /**
     * Recreated at the start of every execution. The done callback also gets it on failure, when
     * it may be empty or partly filled.
     */
    private List<Tuple<String,String>> tupleList;

    public CmdListTask(Context context) {
        super(context);
    }

    @Override
    protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
        tupleList = new ArrayList<Tuple<String,String>>();
        // Boolean.valueOf yields true only for "true", ignoring case. Any other text, or null,
        // selects the normal list.
        isProtect = Boolean.valueOf(params[0]);
        return getListTask();
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status result) {
        String msg = getStatus(getContext(), result);
        // Cancel is checked before skip, and any other result, failures included, goes to
        // onDoneExecute.
        if (result.isCanceled()) {
            onDropExecute();
        } else
        if (result.isSkipped()){
            onSkipExecute();
        } else {
            onDoneExecute(tupleList);
        }
        // Toasts only real failures: finished and skipped results stay silent.
        if (!result.isFinished() && !result.isSkipped()) {
            ViewFactory.toastShort(msg);
        }
    }


    @Override
    protected void initDialog() {
        setDialog(buildDialog());
        // Code 1 is posted after setDialog, so the handler finds the dialog and disables cancel
        // while the list request is pending.
        handler.beginMessage();
    }

    private ProgressDialog buildDialog() {
        // Build Progress Dialog
        String resList[] = getStringArray(R.array.dlg_prog);
        String resTxt[] = getStringArray(R.array.txt_getlist);
        ProgressDialog pd = new ProgressDialog(getContext());
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setTitle(resList[0]);
        // The title and button label come from the generic progress array at 0 and 2. The message
        // is entry 4 of the list-status array.
        pd.setMessage(resTxt[4]);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setButton(ProgressDialog.BUTTON_NEGATIVE, resList[2],
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel(true);
                    }
                }
        );
        pd.show();
        return pd;
    }


    @Override
    public boolean isExecuting() {
        return getDialog().isShowing();
    }

    @Override
    public void forceToCancel() {
        // The isCancelled check keeps a second forced cancel from clicking the button again.
        if ( isExecuting() && !isCancelled() ) {
            performCancelClick();
        }
    }


    /* Get List */
    private com.evlatra.cvr.enumeration.Status getListTask() {
        CommandAltek cmd = isProtect? CommandAltek.VIDEO_GET_PROTECT_FILE_LIST : CommandAltek.VIDEO_GET_FILE_LIST;
        com.evlatra.cvr.enumeration.Status stat = getTask(cmd);
        if (stat.isFinished()) {
            // The list arrived, so cancel is re-enabled before the slower info requests for each
            // file.
            handler.notifyMessage();
            String strList = getString();
            // For example, "a.mp4,b.mp4" gives two entries; null or empty text gives none, and
            // then no info request is sent.
            String[] strFiles = parseList(strList);
            List<String> listFile = Arrays.asList(strFiles);
            if (!listFile.isEmpty()) {
                int max = listFile.size();
                for (String file : listFile) {
                    String path = parsePath(file);
                    // The status of the info request is ignored; the info is parsed from whatever
                    // getString returns afterwards.
                    getTask(CommandAltek.VIDEO_GET_FILE_INFO, path);
                    String info = parseInfo(getString());
                    tupleList.add(new Tuple<String,String>(path,info));
                    // The index is zero-based and is sent after the file is handled, so for three
                    // files the dialog shows 0, 1 and 2 out of 3.
                    int index = listFile.indexOf(file);
                    handler.updateMessage(index, max);
                    // Break Out
                    if (isCancelled()) {
                        stat = com.evlatra.cvr.enumeration.Status.CANCELED;
                        break;
                    }
                }
            }
        }
        return stat;
    }

    // Parse
    private String[] parseList(String data) {
        String[] strList;
        if (data==null || data.length()==0) {
            strList = new String[0];
        } else {
            strList = data.split(",");
        }
        return strList;
    }

    private String parsePath(String data) {
        // Prefixes the device folder with a backslash separator, so "a.mp4" becomes
        // "N-VIDEO\a.mp4", or "P-VIDEO\a.mp4" for protected files.
        String str1 = isProtect? "P-VIDEO\\" : "N-VIDEO\\";
        StringBuffer buf2 = new StringBuffer(str1);
        buf2.append(data);
        return buf2.toString();
    }

    private String parseInfo(String data) {
        return ClipUtil.parseInfo(data);
    }


    /* Control */
    private void performCancelClick() {
        // Clicking the real button runs the same listener as a user tap, which calls cancel(true).
        getDialog().getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
    }

    
    public abstract void onSkipExecute();
    public abstract void onDoneExecute(List<Tuple<String,String>> listTuple);
    public abstract void onDropExecute();


    /* Status */
    public static String getStatus(Context context, com.evlatra.cvr.enumeration.Status status) {
        return getStatus(context, status, R.array.txt_getlist);
    }
}
