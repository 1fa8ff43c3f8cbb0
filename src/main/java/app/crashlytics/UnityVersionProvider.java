/*
 * Reads the Unity Editor version from a string resource and caches it in static fields shared by
 * every instance. The synchronized getter returns the cached value once a lookup has succeeded.
 * Until then, each call repeats the resource lookup.
 */
package app.crashlytics;

import android.content.Context;
import android.util.Log;

import util.ResourceUtils;

public class UnityVersionProvider implements VersionProvider {
    /**
     * Set only after a successful lookup, so a missing resource is looked up again on every call.
     */
    public static boolean unityVersionLoaded = false;
    public static String unityVersion = null;
    public final Context context;

    public UnityVersionProvider(Context context) {
        this.context = context;
    }

    public static synchronized String getUnityVersion(Context context) {
        if (unityVersionLoaded) {
            return unityVersion;
        }
        int resourceId = ResourceUtils.getResourceId(context, "com.google.firebase.crashlytics.unity_version", "string");
        // An id of 0 skips caching and returns the current static value, which is null unless it
        // was set elsewhere.
        if (resourceId != 0) {
            unityVersion = context.getResources().getString(resourceId);
            unityVersionLoaded = true;
            String tag = "FirebaseCrashlytics";
            StringBuilder sb = new StringBuilder("Unity Editor version is: ");
            sb.append(unityVersion);
            // Level 2 is Log.VERBOSE, so the message is written only when verbose logging is
            // enabled for the tag, though the text is built either way.
            if (Log.isLoggable(tag, 2)) {
                Log.v(tag, sb.toString(), null);
            }
        }
        return unityVersion;
    }
}
