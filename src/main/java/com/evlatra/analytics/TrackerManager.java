/*
 * Builds and caches analytics trackers, one per TrackerId, all reporting to a property id chosen
 * once when the class loads. getTracker creates a tracker on first request through newTracker,
 * which sets a sample rate by kind, and hands back the cached instance on later calls.
 */
package com.evlatra.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.utility.AppUtils;

import java.util.HashMap;

public class TrackerManager {
	private static final String ID_ALTEK = "YOUR_RELEASE_TRACKING_ID";
	private static final String ID_DEBUG = "YOUR_DEBUG_TRACKING_ID";
	/**
	 * Resolved during class initialization, so the application instance and its version must be
	 * available the first time this class is used.
	 */
	private static final String PROPERTY_ID = getPropertyId();

	private GoogleAnalytics analytics;
	private HashMap<TrackerId, Tracker > trackers = new HashMap<TrackerId, Tracker>();
	private final String propertyId = PROPERTY_ID;

	public TrackerManager(Context context) {
		analytics = GoogleAnalytics.getInstance(context);
	}

	/**
	 * Synchronized so two threads asking for the same id share one tracker instead of each
	 * creating one.
	 */
	public synchronized Tracker getTracker(TrackerId trackerId) {
		Tracker tracker;
		if (trackers.containsKey(trackerId)) {
			tracker = trackers.get(trackerId);
		} else {
			tracker = newTracker(trackerId);
			trackers.put(trackerId, tracker );
		}
		return tracker;
	}

	private Tracker newTracker(TrackerId trackerId) {
		// Any value not matched by the first three checks, which among the current constants is
		// only EMPTY, gets a tracker sampling 0 percent.
		return  trackerId.equals(TrackerId.ACTIVITY) ? newActivityTracker() :
				trackerId.equals(TrackerId.ORIENTATION) ? newOrientationTracker() :
				trackerId.equals(TrackerId.SCENARIO) ? newScenarioTracker() : newEmptyTracker();
	}

	private Tracker newActivityTracker() {
		Tracker tracker = analytics.newTracker(propertyId);
		// The sample rate is a percentage of clients that report; 30.0 keeps about three in ten.
		tracker.setSampleRate(30.0);
		return tracker;
	}

	private Tracker newOrientationTracker() {
		Tracker tracker = analytics.newTracker(propertyId);
		tracker.setSampleRate(30.0);
		return tracker;
	}

	private Tracker newScenarioTracker() {
		Tracker tracker = analytics.newTracker(propertyId);
		tracker.setSampleRate(50.0);
		return tracker;
	}

	private Tracker newEmptyTracker() {
		Tracker tracker = analytics.newTracker(propertyId);
		tracker.setSampleRate(0.0);
		return tracker;
	}

	private static String getPropertyId() {
		Context context = AppApplication.getInstance();
		String version = AppUtils.getVersion(context);
		// The whole string must match: "2.10" selects ID_ALTEK, while "2.10.1" or "2.10-debug"
		// select ID_DEBUG.
		String RELEASE = "\\d{1,2}\\.\\d{1,2}";
		return (version.matches(RELEASE)) ? ID_ALTEK : ID_DEBUG;
	}
}
