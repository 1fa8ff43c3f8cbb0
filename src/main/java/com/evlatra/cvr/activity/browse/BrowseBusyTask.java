/*
 * Background task whose work is only a blocking wait on BrowseActivity.WAIT_FOR_TASK_DONE. It then
 * reports Status.FINISHED, and it cannot be cancelled from its button.
 */
package com.evlatra.cvr.activity.browse;

import android.content.Context;

import com.evlatra.cvr.enumeration.Status;
import com.evlatra.cvr.task.CmdTask;

/**
 * This task use normal java while waiting to block CMD.
 */
public abstract class BrowseBusyTask extends CmdTask {

    // =====================================================================//
    // BrowseBusyTask
    // =====================================================================//

    public BrowseBusyTask(Context context) {
        super(context);
        // The cancel button is disabled because the wait below has no cancellation path.
        disableCancelButton();
    }

    @Override
    public Status doInBackground(String... arg0) {
        // Runs onExecuting directly on the background thread, so subclasses that override
        // onExecuting change what the worker does.
        return onExecuting(arg0);
    }

    @Override
    protected Status onExecuting(String... arg0) {
        // Blocks this worker thread until BrowseActivity's wait call returns; the status is
        // FINISHED whatever ended the wait.
        busyWaiting();
        return Status.FINISHED;
    }

    // =================
    // Private Methods
    // =================

    private void busyWaiting() {
        BrowseActivity.WAIT_FOR_TASK_DONE();
    }

}
