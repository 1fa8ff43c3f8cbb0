/*
 * Downloads the recording shown on a play-all screen after a confirm-or-cancel dialog that shows
 * its nickname, then lets the subclass react through doDownload or doCancel. On confirm it marks
 * the download start for Analytics. It runs DownloadTask when AppUtils.isNovatekDevice() is true,
 * otherwise an AltekDownloadTask that stores itself in mLongTask so forceToCancel can reach it.
 * Both branches report success to Analytics, then refresh the media entry and call doDownload only
 * when the returned path is an existing file. A dropped task hides the auto-disappearing waiting
 * dialog and calls neither abstract method.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.callback;

import android.content.Context;

import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekDownloadTask;
import com.evlatra.cvr.BottomNavigation.browsetag.task.DownloadTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.dialog.AskWithCancelDialog;
import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.home.tool.HomeHandlerTool;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.task.AltekTimeConsuming;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AltekLongTaskUtil;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.FileUtils;
import com.evlatra.cvr.utility.MediaUtils;

import java.util.ArrayList;

public abstract class BrowseDownloadPlayAll {

    private Context parent;
    private BrowseEntry candidate;
    /**
     * Null until a task reaches onExecuting. Each later task overwrites it, and nothing resets it.
     */
    private AltekTimeConsuming mLongTask = null;

    public BrowseDownloadPlayAll() {
    }

    public void click(Context p, ArrayList<BrowseEntry> list, int pos) {
        parent = p;
        candidate = list.get(pos);
        askToDownload();
    }

    /**
     * Acts on whatever mLongTask refers to, so a task that has not yet reached onExecuting is not
     * reached here.
     */
    public void forceToCancel() {
        AltekLongTaskUtil.forceToCancel(mLongTask);
    }

    /**
     * The nickname is the dialog text here, where the page variants show the entry's time.
     */
    private void askToDownload() {
        String content = candidate.file.nickname;

        newAskDialog()
                .show(content);
    }

    private AskWithCancelDialog newAskDialog() {
        return new AskWithCancelDialog(getContext(), R.array.dialog_download) {
            @Override
            public void onApply() {
                Analytics.initStartDownloadMs();
                if (AppUtils.isNovatekDevice()) {
                    newDownloadTask();
                } else {
                    // Qualified with BrowseDownloadPlayAll.this so the outer context is used and
                    // not a getContext inherited by the anonymous dialog.
                    new AltekDownloadTask(BrowseDownloadPlayAll.this.getContext()) {
                        @Override
                        protected TaskStatus onExecuting(String... args) {
                            // Records this task as it begins executing, then defers to the normal
                            // execution path.
                            mLongTask = this;
                            return super.onExecuting(args);
                        }

                        @Override
                        public void onDoneExecute(String filePath) {
                            Analytics.analyzeDownloadResult(getContext(), filePath, "success");
                            if (FileUtils.isFile(filePath)) {
                                MediaUtils.refreshSystemMediaFile(filePath);
                                doDownload();
                            }
                        }

                        @Override
                        public void onDropExecute() {
                            // On a drop the waiting dialog is hidden, and no subclass callback is
                            // called.
                            HomeHandlerTool.goneAutoDisappearWaitingDialog();
                        }
                    }.execute(candidate.file.path, candidate.file.size);
                }
            }

            @Override
            public void onCancel() {
                doCancel();
            }
        };
    }

    /**
     * Besides the path and size, this task also gets the recordings category.
     */
    private void newDownloadTask() {
        new DownloadTask(getContext(), getRecordings()) {
            @Override
            public void onDone(String filePath) {
                Analytics.analyzeDownloadResult(getContext(), filePath, "success");
                if (FileUtils.isFile(filePath)) {
                    MediaUtils.refreshSystemMediaFile(filePath);
                    // Only reached when the returned path exists as a file.
                    notifyDataSetChanged(filePath);
                }
            }
        }.execute(candidate.file.path, candidate.file.size);
    }

    /**
     * filePath is ignored; the call is forwarded to doDownload.
     */
    private void notifyDataSetChanged(String filePath) {
        doDownload();
    }

    private Recordings getRecordings() {
        return candidate.file.recordings;
    }

    private Context getContext() {
        return parent;
    }

    /**
     * Called after a downloaded file has been confirmed to exist and has been refreshed in the
     * media store.
     */
    public abstract void doDownload();

    /**
     * Called when the confirmation dialog is cancelled.
     */
    public abstract void doCancel();
}
