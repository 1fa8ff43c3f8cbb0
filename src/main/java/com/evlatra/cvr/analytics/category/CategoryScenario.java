/*
 * Scenario analytics categories for current speed and time.
 */
package com.evlatra.cvr.analytics.category;

public enum CategoryScenario {
    CURRENT_SPEED, CURRENT_TIME,
}
