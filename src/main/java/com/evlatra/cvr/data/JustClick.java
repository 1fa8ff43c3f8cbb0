package com.evlatra.cvr.data;

import android.os.Handler;

/**
 * To prevent a click event be triggered twice or more.
 * For example a dialog will be show twice.
 */


public class JustClick extends Handler {

    /**
     * Milliseconds a click stays held before another is accepted.
     */
    private static final int DELAY = 500;

    private AtomBoolean atom = new AtomBoolean();
    private Runnable task = new DelayRelease();


    /**
     * @return <code>false</code> means that <code>value()</code> is just clicked or HOLD.
     * <code>true</code> is keeping still to UNHOLD.
     */
    public boolean value() {

        if (isHold()) return true;

        holdThenRelease();
        return false;
    }


    private void holdThenRelease() {

        hold();
        delayRelease();
    }


    private boolean isHold() {

        return atom.get();
    }

    private void hold() {

        atom.enable();
    }

    private void release() {

        atom.disable();
    }


    private void delayRelease() {

        // Dropping any pending release restarts the 500 ms window from now.
        removeCallbacks(task);
        postDelayed(task, DELAY);
    }


    private class DelayRelease implements Runnable {

        @Override
        public void run() {
            release();
        }
    }

}
