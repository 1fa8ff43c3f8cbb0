/*
 * Finds the dimension and duration of one file for a list row and returns them, together with that
 * row's view holder, through onDone. A path that exists on the phone is measured locally: videos
 * via MediaUtils, photos by decoding only their bounds. Any other path is sent to the device as a
 * GET_FILE_INFO command, and fields are read by position from the tag-stripped reply. onExecuted
 * reports whatever widthHeight and timeLapse hold, so failures deliver their default values.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.task;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.evlatra.cvr.BottomNavigation.browsetag.RecyclerItemViewHolder;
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

public abstract class GetDurationTask extends HttpCommandTask {

    /**
     * Passed back untouched in onDone so the caller updates the row that asked.
     */
    private RecyclerItemViewHolder holder;

    private String path;

    private WidthHeight widthHeight = new WidthHeight();

    private TimeLapse timeLapse = new TimeLapse();

    public GetDurationTask(Context context, RecyclerItemViewHolder holder) {
        super(context, R.array.dialog_please_wait);
        this.holder = holder;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    protected TaskStatus onExecuting(String... params) {
        // Waits 150 ms before the lookup starts.
        ToolUtils.sleep(150L);
        path = params[0];
        return getInformation(params[0]);
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        onDone(widthHeight.dimension, timeLapse.duration, holder);
    }

    @Override
    protected void onCanceled() {

    }

    /**
     * Existence on local storage decides whether the file is measured here or queried from the
     * device.
     */
    private boolean isLocal(String path) {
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
        // Non-video local files get no duration, only the default TimeLapse.
        return new TimeLapse();
    }

    private WidthHeight getDownloadVideoWidthHeight(String path) {
        int width = MediaUtils.getWidth(path);
        int height = MediaUtils.getHeight(path);
        return new WidthHeight(width, height);
    }

    private TimeLapse getDownloadVideoTimeLapse(String path) {
        int duration = MediaUtils.getDuration(path);
        // MediaUtils reports milliseconds; integer division truncates to whole seconds, so 61500
        // becomes 61.
        duration /= 1000;
        return new TimeLapse(duration);
    }

    private WidthHeight getDownloadPhotoWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, filling outWidth and outHeight without allocating pixels; if
        // decoding fails both are -1.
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
        // Fields are taken only when CmdUtils accepts the reply for this command; otherwise the
        // defaults remain and the status is FAILED.
        if (CmdUtils.isGetTask(command, result)) {
            widthHeight = getWidthHeight(result);
            timeLapse = getTimeLapse(result);
            return TaskStatus.FINISHED;
        }
        return TaskStatus.FAILED;
    }

    private String getTask(Command command, String host, String type) {
        // The path is inserted as the str value without URL encoding.
        String url = "http://" + host + "/?custom=1&cmd=" + command.getId() + "&str=" + type;

        return execute(url, command, type);
    }

    private WidthHeight getWidthHeight(List<String> result) {
        // Width and height sit at indexes 2 and 3, so at least four entries are needed; a list of
        // three or fewer yields the default.
        if (result.size() <= 3) {
            return new WidthHeight();
        }
        String width = result.get(2);
        String height = result.get(3);
        return new WidthHeight(width, height);
    }

    private TimeLapse getTimeLapse(List<String> result) {
        // Duration is index 4, needing five entries.
        if (result.size() <= 4) {
            return new TimeLapse();
        }
        String duration = result.get(4);
        return new TimeLapse(duration);
    }

    public abstract void onDone(String dimension, String duration, RecyclerItemViewHolder holder);

}
