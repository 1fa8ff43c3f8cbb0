/*
 * Sends an analytics event when a recordings path is browsed. It uses the activity tracker with
 * the BROWSE category name. The caller's category becomes the action, with its first "Browse"
 * removed, and the label is "Local" or "Remote" followed by the detail.
 */
package com.evlatra.cvr.browse;

import com.google.android.gms.analytics.Tracker;
import com.evlatra.cvr.analytics.TrackerId;
import com.evlatra.cvr.analytics.TrackerUtils;
import com.evlatra.cvr.analytics.category.CategoryActivity;
import com.evlatra.cvr.application.AppApplication;

import java.io.File;

public class BrowseTracker {

  public static void sendBrowse(String category, String path, String detail) {
    sendTrackerEvent(category, getBrowse(path, detail));
  }

  private static void sendTrackerEvent(String category, String label) {
    sendTrackerEvent(getTracker(TrackerId.ACTIVITY), CategoryActivity.BROWSE.name(), category, label);
  }

  private static void sendTrackerEvent(Tracker tracker, String category, String action,
      String label) {

    final String removedActionWithBrowse = removeActionWithBrowsePrefix(action);

    TrackerUtils.sendEvent(tracker, category, removedActionWithBrowse, label);
  }

  private static Tracker getTracker(TrackerId trackerId) {
    return AppApplication.getInstance().getTracker(trackerId);
  }

  private static String removeActionWithBrowsePrefix(String action) {
    // replaceFirst takes a regex, and "Browse" holds no special characters, so "BrowseNormal"
    // becomes "Normal"; only the first match is removed.
    return action.replaceFirst("Browse", "");
  }

  private static String getBrowse(String path, String value) {
    return getStorage(path) + " " + value;
  }

  private static String getStorage(String path) {

    if (isLocal(path)) {
      return "Local";
    }
    return "Remote";
  }

  private static boolean isLocal(String path) {

    // A path counts as local only when it exists in this device's file system; everything else,
    // including a local file that is gone, is labelled Remote.
    final File file = new File(path);

    return file.exists();
  }
}
