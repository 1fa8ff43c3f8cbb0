/*
 * Sets the camera's WiFi name and key with two commands in sequence and passes the pair to the
 * abstract onSuccess when the task finishes. onExecuting copies the first two parameters into
 * fields, and setWiFiTask sends the SSID before the key. onExecuted calls onSuccess only after the
 * base class has handled the status.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekSetTask;
import com.evlatra.cvr.task.TaskStatus;

public abstract class SetWiFiTaskAltek extends AltekSetTask {

    private static final String TAG = SetWiFiTaskAltek.class.getSimpleName();

    private String ssid, pass;

    //override for task
    public SetWiFiTaskAltek(Context context) {
        super(context);

        ssid = "";
        pass = "";
    }

    @Override
    protected TaskStatus onExecuting(String... parameters) {

        AltekCommandDebug.parameter(TAG, parameters);

        // Needs two parameters: the SSID first and the key second.
        ssid = parameters[0];
        pass = parameters[1];

        return setWiFiTask();
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        super.onExecuted(status);

        if (status.isFinished()) {
            onSuccess(ssid, pass);
        }
    }

    //callback for task
    protected abstract void onSuccess(String ssid, String pass);

    //execute for task
    private TaskStatus setWiFiTask() {

        TaskStatus ssidTaskStatus = setTask(CommandAltek.WIFI_SET_SSID, ssid);

        // If the SSID command does not finish, its status is returned and the key is never sent.
        return ssidTaskStatus.isFinished() ? setTask(CommandAltek.WIFI_SET_KEY, pass) : ssidTaskStatus;
    }
}
