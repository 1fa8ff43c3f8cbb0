/*
 * Gives screens other than the recording screen no-op record callbacks and an idle timeout. The
 * timer is built in onCreate, then enabled or disabled on resume and stop depending on isOnTop,
 * and reset on every user interaction while on top. When it goes idle, an idle dialog is posted.
 * Accepting it finishes with RESULT_IDLE, and rejecting it restarts the countdown. Pool ticks are
 * forwarded to subclasses through onIdleTimer.
 */
package com.evlatra.cvr.activity.record;

import android.app.AlertDialog;
import android.os.Bundle;

import com.evlatra.cvr.flow.DoDlgCount;
import com.evlatra.cvr.flow.record.IdleDialog;
import com.evlatra.data.IdleTimer;

public abstract class NotRecordActivity extends RecordActivity {

	private IdleTimer idleTimer;

	@Override
	public void onEndRecord() {
	}

	@Override
	public void onStartRecord() {
	}

	@Override
	public void onStopRecord() {
	}

	@Override
	public void onCardChanged() {
	}

	@Override
	public void onSyncChanged() {
	}

	@Override
	public void onStatusChanged() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onResume, because setIdleTimer dereferences idleTimer without a null
		// check.
		initIdleTimer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setIdleTimer(isOnTop());
	}

	@Override
	protected void onStop() {
		super.onStop();
		setIdleTimer(isOnTop());
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Screens hidden below another activity do not refresh their timer.
		if (isOnTop()) resetIdleTimer();
	}

	private void setIdleTimer(boolean enabled) {
		if (enabled) idleTimer.enable();
		else idleTimer.disable();
	}

	private void resetIdleTimer() {
		idleTimer.reset();
	}

	private void restartIdleTimer() {
		// Reset comes before enable so that a rejected prompt starts a fresh countdown rather than
		// resuming the expired one.
		idleTimer.reset();
		idleTimer.enable();
	}

	private void initIdleTimer() {
		idleTimer = new IdleTimer(300) {

			@Override
			public void onPoolCallback() {
				onIdleTimer(idleTimer);
			}

			@Override
			public void onIdleCallback() {
				postNow(new DoDlgIdle());
			}
		};
	}

	private void showIdleDialog() {
		AlertDialog dlg = new IdleDialog(NotRecordActivity.this) {

			@Override
			public void onApply() {
				// The parent's onActivityResult maps RESULT_IDLE to idleToActivity, which keeps
				// finishing screens until the origin is reached.
				backToActivity(RESULT_IDLE);
			}

			@Override
			public void onReject() {
				restartIdleTimer();
			}
		}.getAndShow();
		postNow(new DoDlgCount(dlg, 5));
	}

	public abstract void onIdleTimer(IdleTimer idleTimer);

	private class DoDlgIdle implements Runnable {

		@Override
		public void run() {
			showIdleDialog();
		}
	}
}
