/*
 * Background step that closes the browse screen: it stores the string code, waits in
 * WAIT_FOR_TASK_DONE, then decides on the UI side whether to finish the activity with the parsed
 * code as its result.
 */
package com.evlatra.cvr.activity.browse;

import android.content.Context;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.activity.record.RecordActivity;
import com.evlatra.cvr.app.AppPref;
import com.evlatra.cvr.task.CmdTask;
import com.evlatra.cvr.utility.MathUtils;

public class BrowseBackTask extends CmdTask {

    //Field
    private String paramsCode;
    private int resultCode;
    private RecordActivity activity;

    public BrowseBackTask(Context context) {
        super(context);
        disableCancelButton();
        // The context must be a RecordActivity; any other type throws ClassCastException here.
        this.activity = (RecordActivity) context;
    }

    @Override
    public com.evlatra.cvr.enumeration.Status doInBackground(String... params) {
        return onExecuting(params);
    }

    @Override
    protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
        this.paramsCode = params[0];
        this.resultCode = getResult(params[0]);

        busyWaiting();
        return com.evlatra.cvr.enumeration.Status.FINISHED;
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status result) {

        // A pending open-in flag suppresses finishing once; otherwise a shrink finishes only when
        // the activity is not on top, calling cutSO first, and any other code always finishes.
        if (!isWaitForRemoteOpenIn())
            if (!isOnShrink() || !activity.isOnTop()) {
                if (isOnShrink())
                    AppApplication.getInstance().cutSO();
                intentToHome();
            }
    }

    private void intentToHome() {
        activity.setResult(resultCode, activity.getIntent());
        activity.finish();
    }

    private void busyWaiting() {
        BrowseActivity.WAIT_FOR_TASK_DONE();
    }

    private boolean isOnShrink() {
        return RecordActivity.SHRINK.equals(paramsCode);
    }

    private int getResult(String result) {
        return MathUtils.getInteger(result, -1);
    }

    private boolean isWaitForRemoteOpenIn() {
        return getAndResetRemoteOpenIn();
    }

    /**
     * Reading clears the flag, so only the first back task after an external open-in is
     * suppressed.
     */
    private boolean getAndResetRemoteOpenIn() {
        boolean openIn = AppPref.getOpenIn(activity, false);
        AppPref.setOpenIn(activity, false);
        return openIn;
    }
}
