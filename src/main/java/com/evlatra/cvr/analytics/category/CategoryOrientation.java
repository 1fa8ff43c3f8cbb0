/*
 * Orientation analytics categories for back and task key presses.
 */
package com.evlatra.cvr.analytics.category;

public enum CategoryOrientation {
    BACK_PRESSED, TASK_PRESSED,
}
