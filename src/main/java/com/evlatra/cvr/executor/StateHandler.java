/*
 * Turns State values into Android messages and back. sendMessage posts the ordinal as what;
 * handleMessage, on this handler's looper thread, indexes State.values() with it. It then forwards
 * the state to the receiver's listeners and stops reception after DISCONNECT.
 */
package com.evlatra.cvr.executor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evlatra.cvr.enumeration.State;

/**
 * StateHandler
 */
public class StateHandler extends Handler {

    private StateReceiver receiver;

    public StateHandler(StateReceiver rx) {
        receiver = rx;
    }

    /* override */
    @Override
    public void handleMessage(Message msg) {
        State state = getState(msg.what);
        handleState(state);
    }
    /* override */

    private void handleState(State state) {
        receiver.callbacks(state);
        if (state.isDisconnect()) {
            receiver.unreceivable();
        }
    }

    private State getState(int id) {
        // id must be a State ordinal; any other value throws ArrayIndexOutOfBoundsException.
        return State.values()[id];
    }

    /* utils */
    public Context getContext() { return receiver.getContext(); }
    public void sendMessage(State state) {
        sendEmptyMessage(state.ordinal());
    }
    /* utils */
}
