/*
 * Keys for the per-purpose analytics trackers that TrackerManager builds and caches.
 */
package com.evlatra.cvr.analytics;

public enum TrackerId {

    ACTIVITY, ORIENTATION, SCENARIO, EMPTY,
}
