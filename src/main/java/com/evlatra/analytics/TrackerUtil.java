/*
 * Sends screen views and events through a given tracker, building each hit with the analytics
 * library's builders.
 */
package com.evlatra.analytics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class TrackerUtil {

	public static void sendScreenView(Tracker tracker, String screen) {
		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
		Map<String, String> build = builder.build();

		// The screen name is set on the tracker itself, so it also stays attached to later hits
		// sent through that tracker.
		tracker.setScreenName(screen);
		tracker.send(build);
	}

	public static void sendEvent(Tracker tracker, String category, String action, String label) {
		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
		builder.setCategory(category);
		builder.setAction(action);
		builder.setLabel(label);
		Map<String, String> build = builder.build();

		tracker.send(build);
	}

}
