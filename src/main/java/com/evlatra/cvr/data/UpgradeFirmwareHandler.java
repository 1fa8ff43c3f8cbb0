/*
 * Runs a once-per-second countdown for an upgrade task on the handler's looper. begin(n) stores n
 * and schedules a tick. While the decremented counter is above zero, each tick reports the
 * remaining count through onCountDown and reschedules. Otherwise the tick calls onExpire, then
 * clears the counter and the queue.
 */
package com.evlatra.cvr.data;

import android.os.Handler;
import android.os.Message;

import com.evlatra.cvr.BottomNavigation.settingstag.task.UpgradeFirmwareTask;

import java.util.concurrent.atomic.AtomicInteger;

public class UpgradeFirmwareHandler extends Handler {

    private static final int MSG_COUNT_DOWN = 0;

    private static final int PERIOD = 1000;

    private AtomicInteger counter = new AtomicInteger();

    private UpgradeFirmwareTask task;

    public UpgradeFirmwareHandler(UpgradeFirmwareTask task) {
        this.task = task;
    }

    public void begin(int count) {
        counter.set(count);
        send();
    }

    private void end() {
        counter.set(0);
        removeMessages(MSG_COUNT_DOWN);
    }

    @Override
    public void handleMessage(Message msg) {
        // Example: begin(3) yields onCountDown(2) at 1 s, onCountDown(1) at 2 s and onExpire at 3
        // s. begin(1) or begin(0) expires at the first tick.
        if (counter.decrementAndGet() > 0) {
            task.onCountDown(counter.get());
            send();
        } else {
            task.onExpire();
            end();
        }
    }

    private void send() {
        sendMessageDelayed(obtainMessage(MSG_COUNT_DOWN), PERIOD);
    }

}
