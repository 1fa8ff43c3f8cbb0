/*
 * Detects when the app has left the foreground. start arms a 500 ms delayed task on the event
 * handler. If stop does not cancel it first, the task sends DEVICE_UNCONNECT and sets the
 * background flag. Calling start again restarts the window, and stop also clears the flag.
 */
package com.evlatra.cvr.application;

import com.evlatra.cvr.data.AtomBoolean;
import com.evlatra.cvr.event.Event;
import com.evlatra.cvr.event.EventHandler;

public class AppBackground {

	private static final int MAX_ACTIVITY_TRANSITION_TIME = 500;

	private EventHandler handler;
	private AtomBoolean background = new AtomBoolean();

	private Runnable task = new BackgroundTask();

	public AppBackground(EventHandler handler) {
		this.handler = handler;
	}

	public void start() {
		handler.removeCallbacks(task);
		handler.postDelayed(task, MAX_ACTIVITY_TRANSITION_TIME);
	}

	public void stop() {
		handler.removeCallbacks(task);
		background.disable();
	}

	public boolean value() {
		return background.get();
	}

	private class BackgroundTask implements Runnable {

		@Override
		public void run() {
			handler.sendEventMessage(app.device.AppConst.NOVATEK_IP, Event.DEVICE_UNCONNECT);
			background.enable();
		}
	}
}
