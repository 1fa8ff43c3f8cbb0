package com.evlatra.cvr.data;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Thin wrapper exposing only get, enable and disable over an AtomicBoolean; the default is false.
 */
public class AtomBoolean {

    private AtomicBoolean atom;


    public AtomBoolean() {

        this(false);
    }

    public AtomBoolean(boolean initialValue) {

        atom = new AtomicBoolean(initialValue);
    }


    public boolean get() {

        return atom.get();
    }

    public void enable() {

        atom.set(true);
    }

    public void disable() {

        atom.set(false);
    }

    public void setEnabled() {

        enable();
    }

    public void setDisabled() {

        disable();
    }

    /**
     * True only for the call that turns the value from false to true.
     */
    public boolean getAndEnable() {

        return atom.compareAndSet(false, true);
    }

    /**
     * True only for the call that turns the value from true to false.
     */
    public boolean getAndDisable() {

        return atom.compareAndSet(true, false);
    }


}
