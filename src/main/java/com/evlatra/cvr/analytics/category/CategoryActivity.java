/*
 * Activity screen categories for analytics events.
 */
package com.evlatra.cvr.analytics.category;

public enum CategoryActivity {
    HOME, BROWSE, PLAYBACK, SETTINGS, QSG,
}
