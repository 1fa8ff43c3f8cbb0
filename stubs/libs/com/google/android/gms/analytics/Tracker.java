// Stand-in for the Google Analytics tracker (see GoogleAnalytics): it keeps its fields and logs each
// hit, its fields merged with the hit's parameters, instead of dispatching it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> fields = new HashMap<>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public void setSampleRate(double sampleRate) {
        fields.put("&sf", Double.toString(sampleRate));
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        Log.v("GAv4", "Hit: " + hit);
    }
}
