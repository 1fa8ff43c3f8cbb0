/*
 * Single-method callback that receives an Event, separate from OnEventListener.
 */
package com.evlatra.cvr.event;

public interface OnSubCamEventListener {
    void onSubCamEventChanged(Event event);
}
