/*
 * Single upload command whose id is 3027 plus ordinal, so exactly 3027.
 */
package com.evlatra.cvr.enumeration;

public enum HFSCommand implements Command {
    UPLOAD_FILE;

    private static final int REGION = 3027;

    @Override
    public int getId() {
        return REGION + ordinal();
    }
}
