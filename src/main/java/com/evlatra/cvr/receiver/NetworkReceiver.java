/*
 * Registers itself on the application context for connectivity, network-state and Wi-Fi-state
 * broadcasts, at most once at a time because of a flag. Each broadcast, whatever its action or
 * extras, fetches firmware information from the Firebase database when NwkUtils reports an outer
 * network connection; otherwise nothing happens.
 */
package com.evlatra.cvr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.data.AtomBoolean;
import com.evlatra.cvr.firebase.DatabaseRef;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.NwkUtils;

public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = NetworkReceiver.class.getSimpleName();

    private class AtomRegister extends AtomBoolean {

        public boolean done() {
            return get();
        }

        public boolean notYet() {
            return !get();
        }

    }

    private AtomRegister mRegister = new AtomRegister();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Context and intent are not read, so several broadcasts for one network change can each
        // start a fetch.
        dumpReceive();
    }

    public void register() {
        if (mRegister.notYet()) {
            // Set before registering so a repeated register call skips it. unregister clears it
            // before unregisterReceiver, which Android rejects with IllegalArgumentException for a
            // receiver that is not registered.
            mRegister.enable();
            Log.i(TAG, "register NetworkReceiver");
            AppApplication.getInstance().registerReceiver(this, getFilter());
        }
    }

    public void unregister() {
        if (mRegister.done()) {
            mRegister.disable();
            Log.i(TAG, "unregister NetworkReceiver");
            AppApplication.getInstance().unregisterReceiver(this);
        }
    }

    private void dumpReceive() {
        if (NwkUtils.isOuterNetworkConnected()) {
            DatabaseRef.getFwInfoFromFirebaseDatabase();
        }
    }

    private boolean isSocketConnected() {
        return AppApplication.getInstance().isSocketConnected() || AppUtils.isAltekSocketConnect;
    }

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        return filter;
    }
}
