/*
 * UserSpinTask base that runs onExecuting directly, with no socket setup, and sends every outcome
 * to onExecuted, cancellation included as CANCELED.
 */
package com.evlatra.cvr.task;

import android.content.Context;

public abstract class AltekFileTask extends UserSpinTask<String, Void, TaskStatus> {

	private static final String TAG = "AltekFileTask";

	public AltekFileTask(Context context) {
		super(context);
	}

	/**
	 * Empty and without a super call, so the parent's pre-execute step does not run.
	 */
	@Override
	public void onPreExecute() {
	}

	@Override
	public void onPostExecute(TaskStatus status) {
		onExecuted(status);
	}

	@Override
	public TaskStatus doInBackground(String... args) {
		return onExecuting(args);
	}

	@Override
	public void onCancelled() {
		onExecuted(TaskStatus.CANCELED);
	}

	@Override
	protected abstract void onExecuted(TaskStatus status);

	@Override
	protected abstract TaskStatus onExecuting(String... args);
}
