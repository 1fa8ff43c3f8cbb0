/*
 * Deletes one recording from a browse page after the user confirms a dialog that shows the entry's
 * time. On confirmation it logs the action through BrowseTracker, then runs one of two delete
 * tasks chosen by AppUtils.isAltekDevice(). When the task completes, the row is removed from the
 * fragment. The candidate and its position are kept in fields between the click and the
 * asynchronous callback that uses them.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.callback;

import android.content.Context;

import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseTracker;
import com.evlatra.cvr.BottomNavigation.browsetag.PageFragment;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekDeleteTask;
import com.evlatra.cvr.BottomNavigation.browsetag.task.DeleteTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.dialog.AskDialog;
import com.evlatra.cvr.utility.AppUtils;

import java.util.ArrayList;

public class BrowseDelete {

    private PageFragment parent;
    private BrowseEntry candidate;
    private int position;

    public void click(PageFragment p, int pos) {
        parent = p;
        candidate = parent.get(pos);
        position = pos;
        askToDelete();
    }

    /**
     * Only records the entry and its index. It shows no dialog and leaves parent unchanged.
     */
    public void click(ArrayList<BrowseEntry> browseEntryList, int pos) {
        candidate = browseEntryList.get(pos);
        position = pos;
    }

    private void askToDelete() {
        String content = candidate.when;

        newAskDialog()
                .show(content);
    }

    /**
     * Either task receives only the candidate's path.
     */
    private void deleteTask() {
        String filePath = candidate.file.path;

        if (AppUtils.isAltekDevice()) {
            newAltekDeleteTask()
                    .execute(filePath);

        } else {
            newDeleteTask()
                    .execute(filePath);
        }
    }

    private AskDialog newAskDialog() {
        // Tracking runs before the task starts, so the action is logged whatever the task's
        // outcome.
        return new AskDialog(getContext(), R.array.dialog_delete) {
            @Override
            public void onApply() {
                trackingDelete();
                deleteTask();
            }
        };
    }

    private DeleteTask newDeleteTask() {
        return new DeleteTask(getContext()) {
            @Override
            public void onDone(String filePath) {
                // The row stays on screen until the task reports completion.
                notifyDataSetChanged();
            }

            @Override
            public void onFailed() {
            }
        };
    }

    private AltekDeleteTask newAltekDeleteTask() {
        return new AltekDeleteTask(getContext()) {
            @Override
            public void onDoneExecute() {
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Removes the row at the position captured at click time.
     */
    private void notifyDataSetChanged() {
        parent.delete(position);
    }

    private Context getContext() {
        return parent.getContext();
    }

    /**
     * Sends the class's simple name, the file path and the recordings category name.
     */
    private void trackingDelete() {
        BrowseTracker.sendBrowse(this.getClass().getSimpleName()
                , candidate.file.path, candidate.file.recordings.name());
    }

}
