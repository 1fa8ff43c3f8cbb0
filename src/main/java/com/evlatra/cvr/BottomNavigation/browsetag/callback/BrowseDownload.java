/*
 * Copies one recording from the camera to the phone after the user confirms a dialog that shows
 * the entry's time. Confirmation logs the action, marks the download start for Analytics, then
 * picks a task. When AppUtils.isNovatekDevice() is true it uses a download-manager task given the
 * path and the recordings category; otherwise it uses an AltekDownloadTask given the path and
 * size. Both routes end by calling the fragment's download() to reload the phone's files. The
 * candidate and parent are set in click and read by the asynchronous callbacks.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.callback;

import android.content.Context;

import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseTracker;
import com.evlatra.cvr.BottomNavigation.browsetag.PageFragment;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekDownloadTask;
import com.evlatra.cvr.BottomNavigation.browsetag.task.DownloadTaskByDM;
import com.evlatra.cvr.R;
import com.evlatra.cvr.dialog.AskDialog;
import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.FileUtils;
import com.evlatra.cvr.utility.MediaUtils;

public class BrowseDownload {

    private PageFragment parent;
    private BrowseEntry candidate;

    public BrowseDownload() {
    }

    public void click(PageFragment p, int pos) {
        parent = p;
        candidate = parent.get(pos);
        askToDownload();
    }

    private void askToDownload() {
        String content = candidate.when;

        newAskDialog()
                .show(content);
    }

    private void downloadTask() {
        String path = candidate.file.path;
        // size is used only by the second branch.
        String size = candidate.file.size;

        // Runs before either branch starts its task.
        Analytics.initStartDownloadMs();
        if (AppUtils.isNovatekDevice()) {
            // On Novatek devices the download is handed to a download-manager task; once it
            // completes the phone's files are reloaded.
            new DownloadTaskByDM(getContext(), getRecordings()) {
                @Override
                public void downloadComplete() {
                    parent.download();
                }
            }.execute(path);

        } else {
            // Unlike the first branch, this task gets no recordings category.
            new AltekDownloadTask(getContext()) {
                @Override
                public void onDoneExecute(String filePath) {
                    // Success is reported before the file check. Only a path that exists as a file
                    // is added to the system media store, shown as finished in a toast, and
                    // triggers the page reload.
                    Analytics.analyzeDownloadResult(getContext(), filePath, "success");
                    if (FileUtils.isFile(filePath)) {
                        MediaUtils.refreshSystemMediaFile(filePath);
                        toastStatus(TaskStatus.FINISHED);
                        parent.download();
                    }
                }

                @Override
                public void onDropExecute() {
                }
            }.execute(path, size);
        }
    }

    private AskDialog newAskDialog() {
        return new AskDialog(getContext(), R.array.dialog_download) {
            @Override
            public void onApply() {
                trackingDownload();
                downloadTask();
            }
        };
    }

    /**
     * The category of the chosen entry, passed to DownloadTaskByDM.
     */
    private Recordings getRecordings() {
        return candidate.file.recordings;
    }

    private Context getContext() {
        return parent.getContext();
    }

    private void trackingDownload() {
        BrowseTracker.sendBrowse(this.getClass().getSimpleName()
                , candidate.file.path, candidate.file.recordings.name());
    }
}
