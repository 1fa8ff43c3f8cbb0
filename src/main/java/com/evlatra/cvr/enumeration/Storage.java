/*
 * Names two storage kinds, holds the current one in the static nowPage, and builds a DrivePro path
 * on external storage.
 */
package com.evlatra.cvr.enumeration;

import android.os.Environment;

import java.io.File;

public enum Storage {

    REMOTE,
    LOCAL;

    /**
     * Computed once at class load and ends with a separator, so a file name can be appended
     * directly.
     */
    public static final String ROOT_STG = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "DrivePro" + File.separator;

    public static Storage nowPage;
}
