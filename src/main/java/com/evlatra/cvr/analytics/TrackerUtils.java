/*
 * Static helpers that send one Google Analytics hit through a given tracker.
 */
package com.evlatra.cvr.analytics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class TrackerUtils {

    /**
     * Sets the screen name on the tracker before sending. The name stays set on that tracker, so
     * later hits sent through it also carry it.
     */
    public static void sendScreenView(Tracker tracker, String screenName) {

        Map<String, String> params =
                new HitBuilders.ScreenViewBuilder()
                        .build();

        tracker.setScreenName(screenName);
        tracker.send(params);
    }

    /**
     * Sends an event hit with the category, action and label as given.
     */
    public static void sendEvent(
            Tracker tracker, String category, String action, String label) {

        HitBuilders.EventBuilder builder =
                new HitBuilders.EventBuilder();

        builder.setCategory(category);
        builder.setAction(action);
        builder.setLabel(label);

        tracker.send(builder.build());
    }
}
