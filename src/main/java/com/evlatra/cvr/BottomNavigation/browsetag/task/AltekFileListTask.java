/*
 * Lists downloaded recordings: the folder comes from preferences, files are filtered to protected
 * ("TS_P") or normal ("TS_N") videos according to strings[0], sorted by date, and turned into
 * (absolute path, info) pairs. onExecuted then passes the list to onDoneExecute, or calls the drop
 * or skip callback for cancelled or skipped runs.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.task;

import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.Md5;
import com.evlatra.cvr.data.Tuple;
import com.evlatra.cvr.task.AltekFileTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.FileFilterUtil;
import com.evlatra.cvr.utility.FileSortUtil;
import com.evlatra.cvr.utility.MetaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class AltekFileListTask
        extends AltekFileTask {
    /**
     * Recreated on every run, so results from an earlier run never leak into a new one.
     */
    private List<Tuple<String, String>> tupleList;
    private FileFilterUtil.ByVideo filter;
    private FileSortUtil.ByDate sortByDate;
    private boolean isProtect;

    public AltekFileListTask(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... strings) {
        tupleList = new ArrayList<>();
        // Only "true", in any letter case, selects protected files; any other value, including
        // null, selects normal ones.
        isProtect = Boolean.valueOf(strings[0]);
        filter = isProtect?
                new FileFilterUtil.ByVideo("TS_P") :
                new FileFilterUtil.ByVideo("TS_N");
        sortByDate = new FileSortUtil.ByDate();

        return getFileList();
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        if (status.isCanceled()) {
            onDropExecute();
        } else if (status.isSkipped()) {
            onSkipExecute();
        } else {
            onDoneExecute(tupleList);
        }
    }

    public abstract void onDoneExecute(List<Tuple<String, String>> fileList);

    public abstract void onDropExecute();

    public abstract void onSkipExecute();

    private TaskStatus getFileList() {
        String downloadPath = AppPref.getDownloadPath();
        File[] files = parseList(new File(downloadPath));

        // A missing or empty folder still finishes, with an empty list.
        if (files != null && files.length > 0) {
            List<File> fileList = Arrays.asList(files);
            Collections.sort(fileList, sortByDate);

            if (!fileList.isEmpty()) {
                for (File file : fileList) {
                    String path = parsePath(file);
                    String info = parseInfo(file);
                    Tuple<String, String> tuple = new Tuple<>(path, info);
                    tupleList.add(tuple);

                    // Checked after each file, so a cancel leaves a partial list, which onExecuted
                    // then drops.
                    if (isCancelled()) {
                        return TaskStatus.CANCELED;
                    }
                }
            }
        }

        return TaskStatus.FINISHED;
    }

    private File[] parseList(File file) {
        return file.listFiles(filter);
    }

    private String parsePath(File file) {
        return file.getAbsolutePath();
    }

    private String parseInfo(File file) {
        // The recording-time key is the MD5 of the file name, so a renamed file loses
        // its stored time.
        String name = Md5.encode(file.getName());
        // The stored recording time is looked up by the MD5 of the file name and passed to
        // MetaUtil together with the file.
        return MetaUtil.parseInfo(file, AppPref.getDownloadRTC(getContext(), name));
    }

    private void performCancelClick() {
        getDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }
}
