/*
 * Shows details for one browse entry. A click records the fragment and the entry, logs the action,
 * then runs GetInformationTask on the entry's path. When the task returns its machine and human
 * strings, they are wrapped with the entry in a BrowseInfo and shown in a new InformationDialog.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.callback;

import android.content.Context;

import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseInfo;
import com.evlatra.cvr.BottomNavigation.browsetag.PageFragment;
import com.evlatra.cvr.BottomNavigation.browsetag.dialog.InformationDialog;
import com.evlatra.cvr.browse.BrowseTracker;
import com.evlatra.cvr.BottomNavigation.browsetag.task.GetInformationTask;

public class BrowseInformation {

    private PageFragment parent;
    private BrowseEntry candidate;

    public BrowseInformation() {
    }

    public void click(PageFragment p, int pos) {
        parent = p;
        candidate = parent.get(pos);
        // Tracking runs before the task, so it is logged even if the task never reports back.
        trackingInformation();
        getInformation();
    }

    private void getInformation() {
        String path = candidate.file.path;
        newGetInformationTask()
                .execute(path);
    }

    private void popInformation(BrowseInfo info) {
        newInformationDialog()
                .show(info);
    }

    private GetInformationTask newGetInformationTask() {
        return new GetInformationTask(getContext()) {
            @Override
            public void onDone(String info_machine, String info_human) {
                // candidate is read when the task completes, so a later click on the same object
                // before then changes which entry is shown.
                BrowseInfo info = new BrowseInfo(candidate, info_machine, info_human);
                popInformation(info);
            }
        };
    }

    /**
     * A new dialog is created for each result.
     */
    private InformationDialog newInformationDialog() {
        return new InformationDialog(getContext());
    }

    private Context getContext() {
        return parent.getContext();
    }

    private void trackingInformation() {
        BrowseTracker.sendBrowse(this.getClass().getSimpleName()
                , candidate.file.path, candidate.file.recordings.name());
    }
}
