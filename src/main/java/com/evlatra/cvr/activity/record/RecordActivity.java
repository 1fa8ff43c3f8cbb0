/*
 * Base for screens driven by device state: it attaches to the application's receiver on create and
 * detaches on destroy, and onState acts only while the screen is on top. The static mode is shared
 * by every instance and blocks repeating the same transition. A non-origin screen reacts by
 * finishing with a RESULT_* code, and the parent's onActivityResult maps that code back to the
 * same handling. The event therefore bubbles down until it reaches HomeActivity, which shows
 * dialogs or restarts recording. Recording runs SetRecordTask, then starts the live stream or
 * resets it and asks again, and subclasses hear each step via the abstract callbacks.
 */
package com.evlatra.cvr.activity.record;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evlatra.cvr.R;
import com.evlatra.cvr.activity.AppActivity;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.activity.home.HomeActivity;
import com.evlatra.cvr.app.AppConst;
import com.evlatra.cvr.enumeration.Mode;
import com.evlatra.cvr.enumeration.State;
import com.evlatra.cvr.enumeration.Status;
import com.evlatra.cvr.executor.StateReceiver;
import com.evlatra.cvr.executor.routine.RoutineEvent;
import com.evlatra.cvr.flow.home.UnsupportDialog;
import com.evlatra.cvr.flow.record.AskRecordDialog;
import com.evlatra.cvr.flow.record.AskStreamDialog;
import com.evlatra.cvr.flow.record.QuitDialog;
import com.evlatra.cvr.task.home.LaunchTask;
import com.evlatra.cvr.task.record.SetRecordStreamTask;
import com.evlatra.cvr.task.record.SetRecordTask;
import com.evlatra.cvr.task.record.SetStreamTask;
import com.evlatra.dialog.SpinDialog;
import com.evlatra.cvr.utility.AltekCodeUtils;
import com.evlatra.utility.DialogUtil;

public abstract class RecordActivity extends AppActivity implements StateReceiver.OnStateListener {

	/**
	 * Static, so a transition made on one screen is visible to all. It starts as QUIT until a
	 * launch succeeds.
	 */
	private static Mode mode = Mode.QUIT;

	private AlertDialog dialog;
	private byte code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppApplication.getInstance().getRX().attach(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// On backgrounding, non-origin screens finish with RESULT_IDLE, so the whole stack unwinds
		// to the origin.
		if (AppApplication.getInstance().isBackground()) shrinkToActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppApplication.getInstance().getRX().dettach(this);
	}

	@Override
	public void onState(State state) {
		if (isOnTop()) parseState(state);
	}

	@Override
	protected void onActivityResult(final int reqCode, final int resCode, final Intent data) {
		// The request code is ignored, and unmatched codes such as RESULT_OK change nothing.
		parseResultCode(resCode);
	}

	private void parseState(State state) {
		// First match wins, and a state that matches none of the checks leaves the mode untouched.
		if (state.isDisconnect()) gotoQuitMode();
		else if (state.isNormal()) gotoIdleMode();
		else if (state.isEmergency()) gotoHaltMode();
		else if (state.isSdCard()) gotoCardMode();
	}

	private void parseResultCode(int resCode) {
		if (RESULT_QUIT == resCode) quitToActivity();
		else if (RESULT_IDLE == resCode) idleToActivity();
		else if (RESULT_HALT == resCode) haltToActivity();
		else if (RESULT_CARD == resCode) cardToActivity();
	}

	protected void initLaunch(final Runnable r) {
		new LaunchTask(this) {

			@Override
			public void onSkipExecute(String deviceNetwork) {
				showUnsupportDialog(deviceNetwork);
			}

			@Override
			public void onDoneExecute(boolean isLaunched) {
				// r may be null when the task is called through initLaunch(). On failure, the quit
				// dialog's apply retries initLaunch.
				if (isLaunched) {
					postNow(r);
					mode = Mode.IDLE;
				} else {
					showQuitDialog();
					mode = Mode.QUIT;
				}
			}
		}.execute(1000);
	}

	protected void initLaunch() {
		initLaunch(null);
	}

	protected void backToActivity() {
		backToActivity(RESULT_OK);
	}

	protected void backToActivity(int resCode) {
		setResult(resCode, getIntent());
		finish();
	}

	protected void shrinkToActivity() {
		AppApplication.getInstance().cutSO();
		idleToActivity();
	}

	protected void startToActivity(Class<?> clazz) {
		Intent intent = new Intent(this, clazz);
		// The class hash only has to be some request code, because onActivityResult never reads
		// it.
		startActivityForResult(intent, clazz.hashCode());
	}

	private void quitToActivity() {
		// The origin has nothing beneath it to finish into, so it offers a relaunch instead.
		if (isOrigin()) showQuitDialog();
		else backToActivity(RESULT_QUIT);
	}

	private void idleToActivity() {
		// At the origin nothing is done here, because gotoIdleMode already starts recording there.
		if (!isOrigin()) backToActivity(RESULT_IDLE);
	}

	private void haltToActivity() {
		if (isOrigin()) gotoHaltMode();
		else backToActivity(RESULT_HALT);
	}

	private void cardToActivity() {
		if (!isOrigin()) backToActivity(RESULT_CARD);
	}

	private void gotoQuitMode() {
		if (!mode.isQuit()) {
			mode = Mode.QUIT;
			quitToActivity();
		}
	}

	private void gotoIdleMode() {
		if (!mode.isIdle()) {
			mode = Mode.IDLE;
			dismissDialog();
			if (isOrigin()) startRecord();
			RoutineEvent.clearSdCardErr();
		}
	}

	private void gotoHaltMode() {
		if (!mode.isHalt()) {
			mode = Mode.HALT;
			dismissDialog();
			showHaltDialog();
		}
	}

	private void gotoCardMode() {
		// Unlike the other transitions this one is not guarded, so every card state re-reads the
		// error and asks again.
		mode = Mode.CARD;
		code = RoutineEvent.getSdCardErr();
		if (isOrigin()) {
			dismissDialog();
			restartRecord();
			onCardChanged();
		} else {
			cardToActivity();
		}
	}

	public boolean isLaunched() {
		return !mode.isQuit();
	}

	public boolean isOrigin() {
		return this instanceof HomeActivity;
	}

	protected byte getCode() {
		return code;
	}

	protected void stopRecord() {
		setStopRecordStream();
	}

	protected void startRecord() {
		setStartRecord();
	}

	protected void restartRecord() {
		askStartRecord(code);
	}

	private void showUnsupportDialog(String deviceNetwork) {
		new UnsupportDialog(this) {

			@Override
			public void onSwitchApp(Intent intent) {
				startActivity(intent);
				finish();
			}

			@Override
			public void onDownloadApp(Intent intent) {
				startActivity(intent);
			}
		}.show(deviceNetwork);
	}

	private void showQuitDialog() {
		new QuitDialog(this) {

			@Override
			public void onApply() {
				initLaunch();
			}
		}.show();
		// Runs as soon as the dialog is shown, not when it is applied.
		onEndRecord();
	}

	private void showHaltDialog() {
		String[] resList = getResources().getStringArray(R.array.dlg_emergency);
		String[] msgList = getResources().getStringArray(R.array.msg_record);
		boolean isEmergency = AltekCodeUtils.checkEmergency(code);
		boolean isSdCardFull = AltekCodeUtils.checkSdCardFull(code);
		// Entry 3 of dlg_emergency is swapped for entry 1 of msg_record on emergency or full-card
		// codes. This requires at least four and two entries respectively.
		if (isEmergency || isSdCardFull) resList[3] = msgList[1];
		dialog = new SpinDialog(this, resList[3]).getAndShow(65000L);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				onSyncChanged();
				// Returning to IDLE here lets the next normal or halt state trigger a transition
				// again.
				mode = Mode.IDLE;
			}
		});
	}

	private void askStartRecord(byte recId) {
		dialog = new AskRecordDialog(this, recId) {

			@Override
			public void onApply() {
				startRecord();
			}
		}.getAndShow();
	}

	private void askStartStream() {
		new AskStreamDialog(this) {

			@Override
			public void onApply() {
				setLiveView();
			}
		}.show();
	}

	private void setStartRecord() {
		new SetRecordTask(this) {

			@Override
			public void onDoneExecute(boolean isLaunched) {
				// Emergency switches to halt, yet the recording check still runs afterwards, so
				// both branches can act on one result.
				RecordActivity.this.code = getCode();
				if (isEmergency()) gotoHaltMode();
				if (isRecording()) setStartStream();
				else resetStartRecord();
			}
		}.execute(AppConst.START);
	}

	private void resetStartRecord() {
		resetLiveView();
		onStopRecord();
		onCardChanged();
		// A disconnect that arrived during the task keeps QUIT rather than being overwritten.
		if (!mode.isQuit()) mode = Mode.CARD;
	}

	private void setStartStream() {
		setLiveView();
		onStartRecord();
		onCardChanged();
		// Preserves HALT if setStartRecord just entered halt mode.
		if (!mode.isHalt()) mode = Mode.IDLE;
	}

	private void setStopRecordStream() {
		onStopRecord(); // set stop record first
		new SetRecordStreamTask(this) {

			@Override
			protected Status onExecuting(String... value) {
				// The player is paused before the stop command and fully stopped only once the
				// command reports finished.
				getPlayer().pause();
				Status status = super.onExecuting(value);
				if (status.isFinished()) getPlayer().stop();
				return status;
			}

			@Override
			public void onDoneExecute(boolean isLaunched) {
				onBeginRecord(); // set begin record last
			}
		}.execute(AppConst.STOP);
	}

	private void setLiveView() {
		new SetStreamTask(this) {

			@Override
			protected Status onExecuting(String... value) {
				getPlayer().stop();
				Status status = super.onExecuting(value);
				if (status.isFinished()) getPlayer().start();
				return status;
			}

			@Override
			public void onDoneExecute(boolean isLaunched) {
				// When the stream fails, the user is asked, and applying runs setLiveView again.
				if (isLaunched) onStatusChanged();
				else askStartStream();
			}
		}.execute(AppConst.START);
	}

	private void resetLiveView() {
		new SetStreamTask(this) {

			@Override
			protected Status onExecuting(String... value) {
				getPlayer().stop();
				Status status = super.onExecuting(value);
				if (status.isFinished()) getPlayer().start();
				return status;
			}

			@Override
			public void onDoneExecute(boolean isLaunched) {
				// Closes any open dialog, then re-asks to record using the latest code.
				dismissDialog();
				restartRecord();
				onStatusChanged();
			}
		}.execute(AppConst.START);
	}

	private void dismissDialog() {
		DialogUtil.dismiss(dialog);
	}

	public abstract void onEndRecord();

	public abstract void onStartRecord();

	public abstract void onBeginRecord();

	public abstract void onStopRecord();

	public abstract void onCardChanged();

	public abstract void onSyncChanged();

	public abstract void onStatusChanged();
}
