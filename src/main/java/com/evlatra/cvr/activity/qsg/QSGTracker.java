/*
 * Static helpers that send analytics events on the application's ACTIVITY tracker, all under the
 * category named by CategoryActivity.QSG. Each public method uses an ActionQSG nickname as the
 * action and a fixed word or the caller's string as the label.
 */
package com.evlatra.cvr.activity.qsg;

import com.google.android.gms.analytics.Tracker;
import com.evlatra.cvr.analytics.TrackerId;
import com.evlatra.analytics.TrackerUtil;
import com.evlatra.analytics.action.ActionQSG;
import com.evlatra.analytics.category.CategoryActivity;
import com.evlatra.cvr.application.AppApplication;

public class QSGTracker {

	public static void sendCancel(ActionQSG qsg) {
		// cancel, accept and attract differ only in the label.
		sendTrackerEvent(qsg.nickname(), "cancel");
	}
	
	public static void sendAccept(ActionQSG qsg) {
		sendTrackerEvent(qsg.nickname(), "accept");
	}
	
	public static void sendAttract(ActionQSG qsg) {
		sendTrackerEvent(qsg.nickname(), "attract");
	}
	
	public static void sendWhereUserIs(String where) {
		// For example, sendWhereUserIs("LEAVE_HERE") sends the nickname of WHERE_USER_IS as the
		// action, with LEAVE_HERE as the label.
		String action = ActionQSG.WHERE_USER_IS.nickname();
		sendTrackerEvent(action, where);
	}
	
	public static void sendWhichSsidIs(String which) {
		String action = ActionQSG.WHICH_SSID_IS.nickname();
		sendTrackerEvent(action, which);
	}
	
	private static void sendTrackerEvent(String action, String label) {
		Tracker tracker = getTracker(TrackerId.ACTIVITY);
		String category = CategoryActivity.QSG.name();
		sendTrackerEvent(tracker, category, action, label);
	}
	
	private static void sendTrackerEvent(Tracker tracker, String category, String action, String label) {
		TrackerUtil.sendEvent(tracker, category, action, label);
	}
	
	private static Tracker getTracker(TrackerId trackerId) {
		return AppApplication.getInstance().getTracker(trackerId);
	}
}
