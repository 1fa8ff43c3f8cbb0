/*
 * Single-method callback that receives an Event.
 */
package com.evlatra.cvr.event;

public interface OnEventListener {
    void onEventChanged(Event event);
}
