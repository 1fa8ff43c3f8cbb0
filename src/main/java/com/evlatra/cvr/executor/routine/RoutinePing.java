/*
 * Checks whether the application's IP address is reachable each time it runs, and sends
 * State.DISCONNECT to the StateHandler after three checks in a row have failed. The caller runs it
 * repeatedly, and the failure count is kept in the instance between runs. Any successful check
 * resets that count to zero.
 */
package com.evlatra.cvr.executor.routine;

import android.util.Log;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.enumeration.State;
import com.evlatra.cvr.executor.StateHandler;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class RoutinePing
    implements Runnable {

    private static final boolean LOG = true;
    private static final String TAG = RoutinePing.class.getSimpleName();
    private StateHandler handler;
    private String ip;
    private int count;

    public RoutinePing(StateHandler host) {
        this.handler = host;
        this.ip = AppApplication.getInstance().getIP();
        this.count = 0;
    }

    @Override
    public void run() {
        if (LOG) dumpRoutine();
        // After three failures in a row, every later run sends DISCONNECT again instead of
        // probing, because count is only reset by a successful probe.
        int count_max = 3;
        if (count < count_max) {
            routinePing();
        } else {
            handler.sendMessage(State.DISCONNECT);
        }
    }

    private void routinePing() {
        boolean isLastReachable = false;
        try {
            // The back-off happens whenever no failure has been counted yet, both on the first run
            // and right after a success. With input 5, getBackOff returns 10 to 15 seconds.
            if (count == 0) {
                TimeUnit.SECONDS.sleep(getBackOff(5));
            }
            int timeout = (int) TimeUnit.SECONDS.toMillis(5);
            isLastReachable = InetAddress.getByName(ip).isReachable(timeout);
        } catch (UnknownHostException e) {
            if (LOG) e.printStackTrace();
        } catch (IOException e) {
            if (LOG) e.printStackTrace();
        } catch (Exception e) {
            if (LOG) e.printStackTrace();
        } finally {
            // Runs even when the sleep is interrupted or the lookup throws. In those cases
            // isLastReachable stays false, so they count as failures.
            if (isLastReachable) {
                count = 0;
            } else {
                count++;
            }
        }
    }

    private Random random;

    /**
     * Returns a random whole number in the closed range [input+5, input+10]. nextInt(max-min+1)
     * always gives 0 to 5, so input 5 yields 10 to 15. The Random is created on first use and then
     * reused.
     */
    private int getBackOff(int input) {
        int min = input + 5;
        int max = input + 10;
        if (random == null) {
            random = new Random();
        }
        int value = random.nextInt(max - min + 1) + min;
        if (LOG) Log.v(TAG, "\tgetBackOff: " + value);
        return value;
    }

    /**
     * Uses the same limit of 3 as run: logs verbosely below it and as an error once the limit has
     * been reached.
     */
    private void dumpRoutine() {
        int count_max = 3;
        if (count < count_max) {
            Log.v(TAG, "ping...:" + count + "\t" + ip);
        } else {
            Log.e(TAG, "ping...!" + count + "\t" + ip);
        }
    }

}
