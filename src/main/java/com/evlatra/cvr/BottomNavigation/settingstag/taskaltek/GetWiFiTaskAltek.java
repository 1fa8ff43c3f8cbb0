/*
 * Reads the camera's Wi-Fi SSID and then its key, and returns both through onDone as a
 * WifiSsidPass. getWiFiTask stores the strings in fields during onExecuting, and onExecuted
 * packages whatever those fields hold, so onDone runs for every status.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.data.WifiSsidPass;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekGetTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.DebugUtil;

public abstract class GetWiFiTaskAltek extends AltekGetTask {
    private static final String TAG = GetWiFiTaskAltek.class.getSimpleName();

    public abstract void onDone(WifiSsidPass wifi);

    public GetWiFiTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameter) {
        AltekCommandDebug.parameter(TAG, parameter);

        return getWiFiTask();
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        AltekCommandDebug.status(TAG, status);
        onDone(new WifiSsidPass(ssid, pass));
    }

    /**
     * Empty until a finished read sets them; a null reply is also stored as empty.
     */
    private String ssid = "";
    private String pass = "";

    private TaskStatus getWiFiTask() {
        TaskStatus status = getTask(CommandAltek.WIFI_GET_SSID);
        if (status.isFinished()) {
            ssid = (getString() == null) ? "" : getString();
            // The key read is attempted only after a finished SSID read, with DebugUtil.await()
            // called in between.
            DebugUtil.await();

            status = getTask(CommandAltek.WIFI_GET_KEY);
            if (status.isFinished()) {
                pass = (getString() == null) ? "" : getString();
            }
        }

        // Returns the status of the last read: the SSID's if it did not finish, otherwise the
        // key's, in which case ssid can be set while pass stays empty.
        return status;
    }
}
