/*
 * Two road kinds, NONE and TOOL, each with an equality query.
 */
package com.evlatra.cvr.enumeration;

/**
 * Road
 */
public enum RoadType {
    NONE,
    TOOL,
    ;

    public boolean isNone() { return equals(NONE); }
    public boolean isTool() { return equals(TOOL); }
}
