/*
 * Ties each screen's lifecycle to the shared application object. Creation and destruction adjust
 * its activity reference count, and resume and pause adjust its foreground count. Resume and stop
 * also toggle a local flag that isOnTop reports. The window is set to fullscreen, untitled and
 * screen-on. Runnables can be posted to the decor view, and isOnTap uses this for a 500 ms tap
 * lock.
 */
package com.evlatra.cvr.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.player.LivePlayer;
import com.evlatra.cvr.data.AtomBoolean;

public class AppActivity extends Activity implements AppConstant {

    private AtomBoolean atomTop = new AtomBoolean();
    private AtomBoolean atomTap = new AtomBoolean();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.getInstance().addReference();
        // requestWindowFeature only works before content is added, so subclasses should set their
        // content view after calling super.onCreate.
        initWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only onStop clears the flag, so isOnTop stays true while the activity is paused but
        // still visible.
        atomTop.setEnabled();
        AppApplication.getInstance().addForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppApplication.getInstance().delForeground();
    }

    @Override
    protected void onStop() {
        super.onStop();
        atomTop.setDisabled();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppApplication.getInstance().delReference();
    }

    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void postNow(Runnable runnable) {
        // A null runnable fails the instanceof test and is silently ignored.
        if (runnable instanceof Runnable) {
            getWindow().getDecorView().post(runnable);
        }
    }

    protected void postDelayed(Runnable runnable, long delay) {
        if (runnable instanceof Runnable) {
            getWindow().getDecorView().postDelayed(runnable, delay);
        }
    }

    protected boolean isRestart(int resCode) {
        // Returns true for RESULT_OK, RESULT_IDLE and RESULT_HALT, and false for RESULT_QUIT,
        // RESULT_CARD, RESULT_CANCELED and any other code.
        return resCode == Activity.RESULT_OK || resCode == RESULT_IDLE || resCode == RESULT_HALT;
    }

    public static String dumpResultCode(int resCode) {
        // Checks are made in order and the first match wins. Any unmatched code gives
        // "RESULT_ERR".
        return RESULT_QUIT == resCode ? "RESULT_QUIT" : RESULT_IDLE == resCode ? "RESULT_IDLE" : RESULT_CARD == resCode ? "RESULT_CARD" : RESULT_HALT == resCode ? "RESULT_HALT" : Activity.RESULT_CANCELED == resCode ? "RESULT_CANCEL" : Activity.RESULT_OK == resCode ? "RESULT_OK" : "RESULT_ERR";
    }

    public LivePlayer getPlayer() {
        return AppApplication.getInstance().getPlayer();
    }

    public boolean isOnTop() {
        return atomTop.get();
    }

    public boolean isOnTap() {
        // Trace: the first call finds the flag clear, arms it and returns false. Calls within the
        // next 500 ms return true. Once the posted runnable clears the flag, the next call returns
        // false and arms it again.
        return atomTap.get() ? true : postTapLock();
    }

    private boolean postTapLock() {
        postDelayed(new DoTapLock(), 500);
        return false;
    }

    private class DoTapLock implements Runnable {

        /**
         * The lock is set here, when the runnable is built and before it is posted, so it holds
         * for the whole delay.
         */
        public DoTapLock() {
            atomTap.setEnabled();
        }

        @Override
        public void run() {
            atomTap.setDisabled();
        }
    }
}
