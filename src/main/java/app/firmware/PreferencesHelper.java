/*
 * Opens the preferences file named prefix + name + suffix once context and model pass the non-null
 * checks; the label arguments only name those parameters in the thrown exception.
 */
package app.firmware;

import android.app.Application;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class PreferencesHelper {

    public static SharedPreferences openPreferences(Application context, String applicationLabel, String model, String modelLabel, String prefix, String name, String suffix, int mode) {
        Intrinsics.checkNotNullParameter(context, applicationLabel);
        Intrinsics.checkNotNullParameter(model, modelLabel);
        SharedPreferences preferences = context.getSharedPreferences(prefix + name + suffix, mode);
        return preferences;
    }
}
