/*
 * Runs the subclass's onExecuting on the AsyncTask background thread and ignores the passed
 * strings.
 */
package com.evlatra.cvr.media.task;

import android.os.AsyncTask;

public abstract class VlcStopTask extends AsyncTask<String, Void, Void> {


    @Override
    protected Void doInBackground(String... params) {
        onExecuting();
        return null;
    }


    protected abstract void onExecuting();

}
