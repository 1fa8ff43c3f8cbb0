/*
 * Two launch types, CONN and DIS_CONN, with no query helpers.
 */
package com.evlatra.cvr.enumeration;

/**
 * Launch Type
 */
public enum LaunchType {
    CONN,
    DIS_CONN,
}
