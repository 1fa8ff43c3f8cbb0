/*
 * Tells apart back presses coming from the hardware key and from an on-screen control.
 */
package com.evlatra.cvr.activity;

public enum AppName {
    PRESS_BACK_HARD_KEY,
    PRESS_BACK_SOFT_KEY,
}
