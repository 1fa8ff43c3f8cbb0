/*
 * Runs a setting change with every success and failure callback left empty, so the user sees only
 * whatever toasts AbstractSetTask shows for the command.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.task;

import android.content.Context;

import com.evlatra.cvr.enumeration.Command;

public class CommonSetTask extends AbstractSetTask {

    public CommonSetTask(Context context, Command command) {
        super(context, command);
    }

    @Override
    protected void onSuccess(String value) {

    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailedOrCanceled() {

    }
}
