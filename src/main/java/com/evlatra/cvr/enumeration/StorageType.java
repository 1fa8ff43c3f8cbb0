/*
 * Storage is either REMOTE or LOCAL, with one equality query for each constant.
 */
package com.evlatra.cvr.enumeration;

/**
 * Storage Type
 */
public enum StorageType {
    REMOTE,
    LOCAL,
    ;

    /* query */
    public boolean isLocal() { return equals(LOCAL); }
    public boolean isRemote() { return equals(REMOTE); }
    /* query */
}
