/*
 * Asks whether to download the chosen file, then copies it from the camera with the task for the
 * device in use. click stores the context and the chosen entry, which the dialog and task
 * callbacks read later, so one instance serves one download at a time. A finished download is
 * reported to analytics, added to the media store if it is a plain file, and passed to doDownload;
 * a cancel in the dialog goes to doCancel.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.framework;

import android.content.Context;

import com.evlatra.browserframework.Utils.FileInfo;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekDownloadTask;
import com.evlatra.cvr.BottomNavigation.browsetag.task.DownloadTaskFramework;
import com.evlatra.cvr.R;
import com.evlatra.cvr.dialog.AskWithCancelDialog;
import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.home.tool.HomeHandlerTool;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.FileUtils;
import com.evlatra.cvr.utility.MediaUtils;

import java.util.ArrayList;

/**
 * Download flow for the framework browse screens and their viewers; the subclass reacts to a
 * finished download or a cancel.
 */
public abstract class BrowseDownloadFramework {

    private Context parent;
    /**
     * Set by each click and read when the task finishes, so a second click before then changes
     * which file is reported.
     */
    private FileInfo candidate;

    public BrowseDownloadFramework() {
    }

    /**
     * Throws if pos is outside list; nothing is asked when that happens.
     */
    public void click(Context p, ArrayList<FileInfo> list, int pos) {
        parent = p;
        candidate = list.get(pos);
        askToDownload();
    }

    private void askToDownload() {
        String content = candidate.title;

        newAskDialog()
                .show(content);
    }

    private AskWithCancelDialog newAskDialog() {
        return new AskWithCancelDialog(getContext(), R.array.dialog_download) {
            @Override
            public void onApply() {
                // Starts the timer before either task runs, so the result measured later covers
                // the whole download.
                Analytics.initStartDownloadMs();
                // When isNovatekDevice is true the framework task runs; any other device takes
                // AltekDownloadTask.
                if (AppUtils.isNovatekDevice()) {
                    newDownloadTask();
                } else {
                    new AltekDownloadTask(BrowseDownloadFramework.this.getContext()) {
                        @Override
                        public void onDoneExecute(String filePath) {
                            notifyDownloaded(filePath);
                        }

                        @Override
                        public void onDropExecute() {
                            // A dropped download only hides the waiting dialog; neither doDownload
                            // nor doCancel is called.
                            HomeHandlerTool.goneAutoDisappearWaitingDialog();
                        }
                    }.execute(candidate.path, String.valueOf(candidate.size));
                }
            }

            @Override
            public void onCancel() {
                doCancel();
            }
        };
    }

    /**
     * The file's type (0 video, 1 emergency) picks the prefix of the saved name.
     */
    private void newDownloadTask() {
        // Both tasks take the file's path and its size as a string, in that order.
        new DownloadTaskFramework(getContext(), candidate.type) {
            @Override
            public void onDone(String filePath) {
                notifyDownloaded(filePath);
            }
        }.execute(candidate.path, String.valueOf(candidate.size));
    }

    /**
     * From Android Q on the download is written through MediaStore, so there is no plain file to
     * scan; it is reported as done all the same.
     */
    private void notifyDownloaded(String filePath) {
        Analytics.analyzeDownloadResult(getContext(), filePath, "success");
        // The media scan runs only when the path names an existing file; doDownload is called
        // either way.
        if (FileUtils.isFile(filePath)) {
            MediaUtils.refreshSystemMediaFile(filePath);
        }
        doDownload();
    }

    private Context getContext() {
        return parent;
    }

    public abstract void doDownload();

    public abstract void doCancel();
}
