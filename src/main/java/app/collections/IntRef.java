package app.collections;

import java.io.Serializable;

/**
 * Mutable int holder, so every sharer of the instance sees updates to value.
 */
public final class IntRef implements Serializable {
    public int value;

    /** Returns the string representation of the [value]. */
    public String toString() {
        return String.valueOf(value);
    }
}
