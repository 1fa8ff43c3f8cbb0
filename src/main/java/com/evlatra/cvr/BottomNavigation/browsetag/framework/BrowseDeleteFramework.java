package com.evlatra.cvr.BottomNavigation.browsetag.framework;

import android.content.Context;

import com.evlatra.browserframework.Utils.FileInfo;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekDeleteTask;
import com.evlatra.cvr.BottomNavigation.browsetag.task.DeleteTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.dialog.AskWithCancelDialog;
import com.evlatra.cvr.utility.AppUtils;

import java.util.ArrayList;

/**
 * Delete flow for the framework viewers; the subclass is given the deleted file's type to refresh,
 * or is told of a cancel.
 */
public abstract class BrowseDeleteFramework {

    private Context parent;
    /**
     * Set on each click. The task callbacks read its type when they finish.
     */
    private FileInfo candidate;

    public BrowseDeleteFramework() {
    }

    /**
     * pos must be a valid index into list, or get throws.
     */
    public void click(Context p, ArrayList<FileInfo> list, int pos) {
        parent = p;
        candidate = list.get(pos);
        askToDelete();
    }

    private void askToDelete() {
        String content = candidate.title;

        // The dialog names the file by its title.
        newAskDialog()
                .show(content);
    }

    /**
     * Picks the delete backend by device type; DeleteTask deletes on the phone while the phone's
     * files are browsed.
     */
    private void deleteTask() {
        String filePath = candidate.path;
        // On Altek devices AltekDeleteTask is used. It reports only success here; doCancel is not
        // called from it.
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
                // The refresh gets the type of the file just deleted, so only that kind is
                // reloaded.
                doRefresh(candidate.type);
            }

            // A failed delete ends like a cancel, so the caller goes on as before.
            @Override
            public void onFailed() {
                doCancel();
            }
        };
    }

    private AltekDeleteTask newAltekDeleteTask() {
        return new AltekDeleteTask(getContext()) {
            @Override
            public void onDoneExecute() {
                doRefresh(candidate.type);
            }
        };
    }

    private Context getContext() {
        return parent;
    }

    public abstract void doRefresh(int type);

    public abstract void doCancel();
}
