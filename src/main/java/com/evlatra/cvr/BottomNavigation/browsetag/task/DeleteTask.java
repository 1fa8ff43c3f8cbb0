/*
 * Deletes one recording, either from local storage in download mode or on the camera through an
 * HTTP command otherwise. The path from args[0] is kept in mPath so onExecuted can return it to
 * onDone on success. Any other status calls onFailed, and failed or cancelled runs also show a
 * toast. onCanceled feeds CANCELED through the same onExecuted path.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.task;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.task.HttpCommandTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdUtils;
import com.evlatra.cvr.utility.RegexUtils;
import com.evlatra.cvr.utility.SdkUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.io.File;
import java.util.List;

public abstract class DeleteTask extends HttpCommandTask {

    private String mPath = "";

    public DeleteTask(Context context) {
        super(context, R.array.dialog_please_wait);
    }

    public DeleteTask(Context context, boolean isShowDialog) {
        super(context, isShowDialog);
    }

    @Override
    protected TaskStatus onExecuting(String... args) {
        ToolUtils.sleep(150L);
        mPath = args[0];
        return delete(mPath);
    }

    @Override
    protected void onExecuted(TaskStatus taskStatus) {
        if (taskStatus.isFinished()) {
            onDone(mPath);
        } else {
            onFailed();

            // A status that is neither failed nor cancelled still calls onFailed, but without a
            // toast.
            if (taskStatus.isFailed()) {
                toast(R.string.msg_delete_failed);
            } else if (taskStatus.isCanceled()) {
                toast(R.string.msg_delete_canceled);
            }
        }
    }

    @Override
    protected void onCanceled() {
        // Reusing onExecuted makes a cancellation call onFailed and show the cancel toast.
        onExecuted(TaskStatus.CANCELED);
    }

    private TaskStatus delete(String path) {
        if (MultiAction.isDownload()) {
            return deleteLocalFile(path);
        } else {
            return deleteCommandFile(path);
        }
    }

    private TaskStatus deleteLocalFile(String path) {
        if (SdkUtils.isOverQ()) {
            // On Android Q and later the path is read as a content URI whose last segment is the
            // MediaStore id; the video table is used when the string contains "video", otherwise
            // the images table.
            Uri uri = Uri.parse(path);
            String id = uri.getLastPathSegment();
            ContentResolver resolver = AppApplication.getInstance().getContentResolver();
            int rows = path.contains("video") ? resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{id})
                    : resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{id});

            // Deleting no rows counts as a failure.
            if (rows > 0) return TaskStatus.FINISHED;
        } else {
            // Before Q the path is treated as a plain file system path.
            File file = new File(path);
            if (file.delete()) return TaskStatus.FINISHED;
        }

        return TaskStatus.FAILED;
    }

    private TaskStatus deleteDownloadFile(String path) {
        if (new File(path).delete()) {
            return TaskStatus.FINISHED;
        } else {
            return TaskStatus.FAILED;
        }
    }

    private TaskStatus deleteCommandFile(String path) {
        // The camera's reply has its HTML tags stripped, and CmdUtils.isSetTask then decides
        // whether the delete command succeeded.
        Command command = AppUtils.getBrowseWifiCommand("DELETE_FILE");
        String json = deleteTask(command, AppUtils.getHostIP(), path);
        List<String> result = RegexUtils.stripHtmlTags(json);
        if (CmdUtils.isSetTask(command, result)) {
            return TaskStatus.FINISHED;
        }
        return TaskStatus.FAILED;
    }

    private String deleteTask(Command command, String hostIP, String filePath) {
        String request = "http://" + hostIP + "/?custom=1&cmd=" + command.getId() + "&str=" + filePath;
        return execute(request, command, filePath);
    }

    public abstract void onDone(String path);

    public abstract void onFailed();
}
