/*
 * Activity categories: home, browse, playback, settings and QSG.
 */
package com.evlatra.analytics.category;

public enum CategoryActivity {
	HOME,
	BROWSE,
	PLAYBACK,
	SETTINGS,
	QSG
}
