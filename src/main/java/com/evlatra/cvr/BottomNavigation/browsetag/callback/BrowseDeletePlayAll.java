/*
 * Deletes the recording shown on a play-all style screen after a dialog that shows its nickname
 * and offers both apply and cancel. Subclasses decide what follows: doRefresh receives the deleted
 * file's recordings category after a completed delete, and doCancel runs when the dialog is
 * cancelled. click captures the context, the candidate and the position, and the dialog and task
 * callbacks read them later.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.callback;

import android.content.Context;

import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseTracker;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekDeleteTask;
import com.evlatra.cvr.BottomNavigation.browsetag.task.DeleteTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.dialog.AskWithCancelDialog;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.utility.AppUtils;

import java.util.ArrayList;

public abstract class BrowseDeletePlayAll {

    private Context parent;
    private BrowseEntry candidate;
    private int position;

    public BrowseDeletePlayAll() {
    }

    /**
     * The list is only read for the entry at pos; it is not kept.
     */
    public void click(Context p, ArrayList<BrowseEntry> list, int pos) {
        parent = p;
        candidate = list.get(pos);
        position = pos;
        askToDelete();
    }

    private void askToDelete() {
        String content = candidate.file.nickname;

        newAskDialog()
                .show(content);
    }

    /**
     * Picks the task with AppUtils.isAltekDevice(). Both tasks are given only the file path.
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

    private AskWithCancelDialog newAskDialog() {
        return new AskWithCancelDialog(getContext(), R.array.dialog_delete) {
            @Override
            public void onApply() {
                deleteTask();
            }

            // Cancelling starts no task and passes control to the subclass through doCancel.
            @Override
            public void onCancel() {
                doCancel();
            }
        };
    }

    private DeleteTask newDeleteTask() {
        return new DeleteTask(getContext()) {
            @Override
            public void onDone(String filePath) {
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
     * Passes the category rather than the position, so the subclass chooses what to reload.
     */
    private void notifyDataSetChanged() {
        doRefresh(candidate.file.recordings);
    }

    private Context getContext() {
        return parent;
    }

    private void trackingDelete() {
        BrowseTracker.sendBrowse(this.getClass().getSimpleName()
                , candidate.file.path, candidate.file.recordings.name());
    }

    /**
     * Called after a completed delete with the deleted file's recordings category.
     */
    public abstract void doRefresh(Recordings category);

    /**
     * Called when the confirmation dialog is cancelled instead of applied.
     */
    public abstract void doCancel();
}
