/*
 * Builds and caches Google Analytics trackers, at most one for each TrackerId, all sending to a
 * single property id. The id is chosen once, when the class loads, from the application's version
 * name. Release versions use one id and all others use the second. Each tracker gets a sampling
 * rate that depends on its key. Callers get trackers through AppApplication.getTracker, which
 * wraps one shared instance of this class.
 */
package com.evlatra.cvr.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.RegexUtils;

import java.util.HashMap;

public class TrackerManager {

    // Release builds
    private static final String ID_NOVATEK = "UA-00000000-1";
    // Debug builds
    private static final String ID_DEBUG = "UA-00000000-2";
    /**
     * Computed during class initialization from AppApplication.getInstance(). This class must
     * therefore first load after the application instance is set, which AppApplication.onCreate
     * does before it constructs this manager.
     */
    private static final String PROPERTY_ID = TrackerManager.getPropertyId();

    /**
     * Cache of trackers already built, keyed by id; guarded by the synchronized getTracker.
     */
    private HashMap<TrackerId, Tracker> trackers =
            new HashMap<TrackerId, Tracker>();

    private final String propertyId = PROPERTY_ID;
    private GoogleAnalytics analytics;

    public TrackerManager(Context context) {
        analytics = GoogleAnalytics.getInstance(context);
    }

    /**
     * Builds the tracker on the first request for an id and returns the cached one after that.
     * Synchronized so that two threads asking at once cannot create two trackers for the same id.
     */
    public synchronized Tracker getTracker(TrackerId id) {
        if (trackers.containsKey(id)) {
            return trackers.get(id);
        }

        Tracker tracker = newTracker(id);
        trackers.put(id, tracker);
        return tracker;
    }

    private Tracker newTracker(TrackerId id) {
        if (id.equals(TrackerId.ACTIVITY)) {
            return newActivityTracker();
        } else if (id.equals(TrackerId.ORIENTATION)) {
            return newOrientationTracker();
        } else if (id.equals(TrackerId.SCENARIO)) {
            return newScenarioTracker();
        } else {
            return newEmptyTracker();
        }
    }


    private Tracker newActivityTracker() {
        Tracker tracker = analytics.newTracker(propertyId);
        // The sample rate is a percentage of clients whose hits are sent, so about 30 in 100
        // installs report.
        tracker.setSampleRate(30); // 30%
        return tracker;
    }

    private Tracker newOrientationTracker() {
        Tracker tracker = analytics.newTracker(propertyId);
        tracker.setSampleRate(30); // 30%
        return tracker;
    }

    private Tracker newScenarioTracker() {
        Tracker tracker = analytics.newTracker(propertyId);
        tracker.setSampleRate(50); // 50%
        return tracker;
    }

    private Tracker newEmptyTracker() {
        Tracker tracker = analytics.newTracker(propertyId);
        // A rate of 0 means hits are built and passed to send but none are reported.
        tracker.setSampleRate(0); // 0%
        return tracker;
    }

    /**
     * Decides with RegexUtils.isRelease on the version name, so the same build can report to
     * either id depending only on that name.
     */
    private static String getPropertyId() {
        String versionName =
                AppUtils.getVersion(AppApplication.getInstance());
        if (RegexUtils.isRelease(versionName)) {
            return ID_NOVATEK;
        } else {
            return ID_DEBUG;
        }
    }
}
