package app.collections;

import androidx.annotation.Nullable;

import java.io.Serializable;

/** Represents a reference to an {@code Object} value.*/
public final class ObjectRef<T> implements Serializable {
    /**
     * May be null, and toString then returns "null".
     */
    @Nullable public T value;

    /** Returns the string representation of the [value]. */
    public String toString() {
        return String.valueOf(value);
    }
}
