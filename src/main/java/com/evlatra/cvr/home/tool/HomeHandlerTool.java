/*
 * Static helpers that build dialogs on the main activity returned by AppUtils.getMainActivity, and
 * do nothing when it is missing or finishing. The two waiting dialogs live in static fields: each
 * show closes the previous one of its kind before making a new one, and each gone clears its field
 * through dismiss. The auto-disappearing dialog also holds a delayed runnable on a main-looper
 * handler, which must be cancelled together with the dialog. The alert dialogs are not held, so
 * they are simply shown and left to the user.
 */
package com.evlatra.cvr.home.tool;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;
import com.evlatra.cvr.R;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.text.SimpleDateFormat;

/**
 * Dialogs shown over the main activity from anywhere in the app. Each waiting dialog is held
 * here, so only one of each kind is up at a time.
 */
public class HomeHandlerTool {
    /**
     * How long the auto-disappearing waiting dialog stays up, in ms.
     */
    private static final int AUTO_DISAPPEAR_TIME = 3000;

    /**
     * Null whenever no dialog of that kind is up; dismiss always returns null so a field is
     * cleared in the same assignment.
     */
    private static ProgressDialog mWaitingDialog;
    private static ProgressDialog mAutoDisappearWaitingDialog;
    /**
     * Bound to the main looper, so the delayed dismissal runs on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void showWaitingDialog() {
        // The old dialog is closed first, so repeated calls never stack two spinners.
        goneWaitingDialog();
        mWaitingDialog = newWaitingDialog();
        // newWaitingDialog returns null without a usable activity, and then nothing is shown.
        if (mWaitingDialog != null) mWaitingDialog.show();
    }

    public static void goneWaitingDialog() {
        mWaitingDialog = dismiss(mWaitingDialog);
    }

    /**
     * The dialog closes by itself after AUTO_DISAPPEAR_TIME, or earlier through
     * goneAutoDisappearWaitingDialog.
     */
    public static void showAutoDisappearWaitingDialog() {
        // Also cancels a pending timer, so an earlier three-second countdown cannot close this new
        // dialog early.
        goneAutoDisappearWaitingDialog();
        mAutoDisappearWaitingDialog = newWaitingDialog();
        if (mAutoDisappearWaitingDialog == null) return;
        mAutoDisappearWaitingDialog.show();
        // The timer starts only after a dialog was really shown.
        mHandler.postDelayed(mAutoDisappearRunnable, AUTO_DISAPPEAR_TIME);
    }

    public static void goneAutoDisappearWaitingDialog() {
        // The runnable is removed before the dismissal, so a later dialog is not closed by a stale
        // timer.
        mHandler.removeCallbacks(mAutoDisappearRunnable);
        mAutoDisappearWaitingDialog = dismiss(mAutoDisappearWaitingDialog);
    }

    public static void showEmergencyRecordingDialog() {
        BottomNavigationActivity activity = AppUtils.getMainActivity();
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity, R.style.AppAlertDialog)
                .setMessage(activity.getString(R.string.emergency_recording))
                .setPositiveButton(activity.getString(R.string.ok), null)
                .show();
    }

    /**
     * Reports the phone's time, which the camera clock was just set to, e.g. "2024-01-05 13:07:42".
     */
    public static void showSyncTimeFinishDialog() {
        BottomNavigationActivity activity = AppUtils.getMainActivity();
        if (activity == null || activity.isFinishing()) return;
        // Formatted when the dialog opens, with the default locale and time zone.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
        new AlertDialog.Builder(activity, R.style.AppAlertDialog)
                .setTitle(activity.getString(R.string.synctime))
                .setMessage(now)
                .setPositiveButton(activity.getString(R.string.ok), null)
                .show();
    }

    /**
     * Tells that turning on the named ADAS feature drops the resolution to 1080P 30 fps.
     */
    public static void showResolutionSwitchTo1080P30FpsDialog(String featureName) {
        BottomNavigationActivity activity = AppUtils.getMainActivity();
        if (activity == null || activity.isFinishing()) return;
        // featureName and "1080P30" fill the two format arguments of the string resource.
        new AlertDialog.Builder(activity, R.style.AppAlertDialog)
                .setMessage(activity.getString(R.string.enable_adas_then_resolution_switch_to_lower_resolution,
                        featureName, "1080P30"))
                .setPositiveButton(activity.getString(R.string.ok), null)
                .show();
    }

    public static void showEnable1080P60FpsNeedTurnOffAdasDialog() {
        BottomNavigationActivity activity = AppUtils.getMainActivity();
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity, R.style.AppAlertDialog)
                .setMessage(activity.getString(R.string.enable_1080p60fps_need_turn_off_adas))
                .setPositiveButton(activity.getString(R.string.ok), null)
                .show();
    }

    private static ProgressDialog newWaitingDialog() {
        BottomNavigationActivity activity = AppUtils.getMainActivity();
        if (activity == null || activity.isFinishing()) return null;
        ProgressDialog dialog = new ProgressDialog(activity, R.style.AppAlertDialog);
        AppUtils.setProgressDialogBgResBelowLollipop(dialog);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(activity.getString(R.string.msg_please_wait));
        dialog.setCanceledOnTouchOutside(false);
        // Whether the back key may cancel is decided by ToolUtils.isCancelable.
        dialog.setCancelable(ToolUtils.isCancelable(""));
        return dialog;
    }

    /**
     * A dialog whose window is already gone can throw on dismiss; that is ignored.
     */
    private static ProgressDialog dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
        // Returns null whether or not a dismissal happened.
        return null;
    }

    private static Runnable mAutoDisappearRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the field too, so a later goneAutoDisappearWaitingDialog finds nothing to
            // close.
            mAutoDisappearWaitingDialog = dismiss(mAutoDisappearWaitingDialog);
        }
    };
}
