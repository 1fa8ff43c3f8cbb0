/*
 * Builds one of two AlertDialogs for an unsupported device, depending on whether the package
 * com.evlatra.dcr has a launch intent on this device. If it has one, the positive button offers to
 * switch to that app. If not, the dialog shows an AttractView holding the message, and both the
 * positive button and a tap on that view build an intent for QSGActivity. That intent carries the
 * package name and the device network passed to show. The subclass receives the finished intent in
 * onSwitchApp or onDownloadApp and decides how to start it, while every button reports accept,
 * cancel or attract to QSGTracker.
 */
package com.evlatra.cvr.flow.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.evlatra.analytics.action.ActionQSG;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.activity.qsg.QSGActivity;
import com.evlatra.cvr.activity.qsg.QSGTracker;
import com.evlatra.cvr.view.AttractView;
import com.evlatra.cvr.data.JustClick;

public abstract class UnsupportDialog {

    /**
     * Checked for a launch intent and also passed on to QSGActivity as an extra.
     */
    private static final String ANOTHER_PACKAGE = "com.evlatra.dcr";

    private Context context;
    private AlertDialog dialog;
    private JustClick click;
    private ActionQSG action;
    /**
     * Set by show and copied into the download intent. It stays null until show runs.
     */
    private String deviceNetwork;

    public UnsupportDialog(Context context) {
        this.click = new JustClick();
        this.context = context;

        initChildren();
    }

    /**
     * The dialog already exists by now, so the network value can arrive this late because only the
     * download intent reads it.
     */
    public void show(String deviceNetwork) {
        this.deviceNetwork = deviceNetwork;
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void initChildren() {
        dialog = buildDialog();
    }

    /**
     * The choice is made once, at construction. Installing or removing the other app afterwards
     * does not rebuild the dialog.
     */
    private AlertDialog buildDialog() {
        return existPackage() ? buildToSwitchApp() : buildToDownloadApp();
    }

    private AlertDialog buildToSwitchApp() {
        String[] resList = getStringArray(R.array.dlg_switch_app);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Each builder assigns the dialog field directly and returns it, and initChildren then
        // assigns the same object again.
        dialog = builder.create();
        dialog.setTitle(resList[0]);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, resList[2], new OnSwitch());
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, resList[3], new OnCancel());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setIcon(R.drawable.ic_another);

        // Records which variant was built, so each tracking call reports the matching action.
        action = ActionQSG.SWITCH_APP;

        return dialog;
    }

    private AlertDialog buildToDownloadApp() {
        String[] resList = getStringArray(R.array.dlg_download_app);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        dialog.setTitle(resList[0]);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, resList[2], new OnDownload());
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, resList[3], new OnCancel());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        int padding = AppApplication.getInstance().getExtraSize(16);
        // dy is half of the padding under integer division. A padding of 20 gives dx 20 and dy 10,
        // and 21 gives dy 10.
        int dx = padding, dy = padding * 1 / 2;
        AttractView attractView = new AttractView(context);
        attractView.setOnClickListener(new OnAttract(dialog));
        attractView.setMessage(resList[1]);
        attractView.setIcon(R.drawable.ic_another);
        dialog.setView(attractView, dx, dy, dx, dy);

        action = ActionQSG.DOWNLOAD_APP;

        return dialog;
    }

    private String[] getStringArray(int id) {
        return context.getResources().getStringArray(id);
    }

    private Intent getLaunchIntent(String packageName) {
        // The instanceof test also treats a null PackageManager as having no intent.
        // getLaunchIntentForPackage returns null when the package has no launchable activity.
        return context.getPackageManager() instanceof PackageManager ? context.getPackageManager()
                .getLaunchIntentForPackage(packageName) : null;
    }

    private boolean existPackage() {
        Intent intent = getLaunchIntent(ANOTHER_PACKAGE);

        // instanceof is false for null, so this is true only when a launch intent was found.
        return intent instanceof Intent;
    }

    private void onceSwitchApp() {
        // The switch and download actions share one JustClick instance, and an action runs only
        // while its value() returns false.
        if (!click.value())
            onSwitchApp();
    }

    private void onceDownloadApp() {
        if (!click.value())
            onDownloadApp();
    }

    private void onSwitchApp() {
        Intent intent = getLaunchIntent(ANOTHER_PACKAGE);
        // FLAG_ACTIVITY_NEW_TASK allows the intent to be started from a context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        onSwitchApp(intent);
    }

    private void onDownloadApp() {
        Intent intent = new Intent(context, QSGActivity.class);
        // These literal keys are the names QSGActivity must use to read the extras.
        intent.putExtra("Key Bundle Another Package", ANOTHER_PACKAGE);
        intent.putExtra("Key Bundle Device Network", deviceNetwork);

        onDownloadApp(intent);
    }

    private class OnSwitch implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog is dismissed and the accept is tracked even when JustClick blocks the
            // switch.
            dialog.dismiss();
            onceSwitchApp();

            trackingAccept();
        }
    }

    private class OnDownload implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // As with switching, dismissal and tracking happen whether or not the download action
            // is let through.
            dialog.dismiss();
            onceDownloadApp();

            trackingAccept();
        }
    }

    private class OnCancel implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only dismisses and reports the cancel; neither abstract callback is reached.
            dialog.dismiss();

            trackingCancel();
        }
    }

    private class OnAttract implements View.OnClickListener {

        private AlertDialog dialog;

        /**
         * Holds the dialog because a View click listener receives no DialogInterface to dismiss.
         */
        public OnAttract(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Acts like the download button but reports attract instead of accept.
            dialog.dismiss();
            onceDownloadApp();

            trackingAttract();
        }
    }

    public abstract void onSwitchApp(Intent intent);

    public abstract void onDownloadApp(Intent intent);

    private void trackingCancel() {
        QSGTracker.sendCancel(action);
    }

    private void trackingAccept() {
        QSGTracker.sendAccept(action);
    }

    private void trackingAttract() {
        QSGTracker.sendAttract(action);
    }

}
