/*
 * Wraps Firebase Crashlytics so custom keys are set only when AppUtils reports a Novatek or Altek
 * device, and any exception thrown by Crashlytics is caught and dropped.
 */
package com.evlatra.cvr.firebase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evlatra.cvr.utility.AppUtils;

public class CrashlyticsApi {

    public static void cLogString(String key, String value) {
        // A null key or value returns before the device check; keys from other devices are dropped
        // without notice.
        if (key == null || value == null) return;
        if (AppUtils.isNovatekDevice() || AppUtils.isAltekDevice()) {
            try {
                FirebaseCrashlytics.getInstance().setCustomKey(key, value);
            } catch (Exception ignore) {

            }
        }
    }

    public static void cLogInt(String key, int value) {
        if (key == null) return;
        if (AppUtils.isNovatekDevice() || AppUtils.isAltekDevice()) {
            try {
                FirebaseCrashlytics.getInstance().setCustomKey(key, value);
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * Unlike the key setters, non-fatal exceptions are recorded for every device.
     */
    public static void cLogNonFatalException(Throwable exception) {
        try {
            FirebaseCrashlytics.getInstance().recordException(exception);
        } catch (Exception ignore) {

        }
    }
}
