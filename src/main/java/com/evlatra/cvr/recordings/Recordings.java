/*
 * Kinds of recording. get turns an ordinal back into a constant, so get(2) is SNAPSHOT, and any
 * index outside 0 to 3 throws.
 */
package com.evlatra.cvr.recordings;

public enum Recordings {
    NORMAL,
    EMERGENCY,
    SNAPSHOT,
    ALL,
    ;

    public boolean isNormal() {
        return equals(NORMAL);
    }

    public boolean isEmergency() {
        return equals(EMERGENCY);
    }

    public boolean isSnapshot() {
        return equals(SNAPSHOT);
    }

    public static Recordings get(int i) {
        return values()[i];
    }

}
