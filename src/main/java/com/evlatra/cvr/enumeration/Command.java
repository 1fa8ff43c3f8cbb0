/*
 * Common contract for command enums: each constant reports a numeric id.
 */
package com.evlatra.cvr.enumeration;

public interface Command {
    int getId();
}
