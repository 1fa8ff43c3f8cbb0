/*
 * Contract for long-running camera work that can be cancelled from outside.
 */
package com.evlatra.cvr.task;

public interface AltekTimeConsuming {
    void forceToCancel();
}
