/*
 * Keys for the trackers that TrackerManager builds and caches.
 */
package com.evlatra.analytics;

public enum TrackerId {
	ACTIVITY,
	ORIENTATION,
	SCENARIO,
	EMPTY
}
