/*
 * Sends a browse analytics event through the application's activity tracker under the BROWSE
 * category. The label names where the file sits, followed by a detail string. The action has its
 * first "Browse" removed before it is sent.
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

import com.google.android.gms.analytics.Tracker;
import com.evlatra.cvr.analytics.TrackerId;
import com.evlatra.cvr.analytics.TrackerUtils;
import com.evlatra.cvr.analytics.category.CategoryActivity;
import com.evlatra.cvr.application.AppApplication;

import java.io.File;

public class BrowseTracker {
    public static void sendBrowse(String action, String path, String detail) {
        sendTrackerEvent(action, getBrowse(path, detail));
    }

    private static void sendTrackerEvent(String action, String label) {
        sendTrackerEvent(getTracker(TrackerId.ACTIVITY),
                CategoryActivity.BROWSE.name(), action, label);
    }

    private static void sendTrackerEvent(Tracker tracker, String category, String action, String label) {
        TrackerUtils.sendEvent(tracker, category, removeActionWithBrowsePrefix(action), label);
    }

    private static Tracker getTracker(TrackerId trackerId) {
        return AppApplication.getInstance().getTracker(trackerId);
    }

    /**
     * For example "BrowseDelete" becomes "Delete"; an action without "Browse" passes through
     * unchanged.
     */
    private static String removeActionWithBrowsePrefix(String action) {
        return action.replaceFirst("Browse", "");
    }

    private static String getBrowse(String path, String source) {
        return getStorage(path) +
                " " +
                source;
    }

    private static String getStorage(String path) {
        return isLocal(path) ? "Local" : "Remote";
    }

    /**
     * A path that exists as a file on this device counts as local. Any other path is labelled
     * Remote, giving labels such as "Remote detail".
     */
    private static boolean isLocal(String path) {
        return new File(path).exists();
    }

}
