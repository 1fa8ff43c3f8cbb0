/*
 * Wraps Apache Commons IO FilenameUtils to split a path into name, base name, extension and
 * directory, and joins a parent and child path with one slash.
 */
package com.evlatra.cvr.utility;

import org.apache.commons.io.FilenameUtils;

/**
 * Utility class for Paths.
 */
public class PathUtils {

    public static String getName(String filePath) {
        return FilenameUtils.getName(filePath);
    }

    public static String getTitle(String filePath) {
        return FilenameUtils.getBaseName(filePath);
    }

    public static String getExtension(String filePath) {
        return FilenameUtils.getExtension(filePath);
    }

    public static String getDirectory(String filePath) {
        return FilenameUtils.getFullPathNoEndSeparator(filePath);
    }

    public static String catAbsolutePath(String parent, String child) {
        StringBuffer stringBuffer = new StringBuffer(parent);
        // Adds a slash only when it is missing, e.g. "/sdcard" or "/sdcard/" plus "a.mp4" both
        // give "/sdcard/a.mp4".
        if (!parent.endsWith("/"))
            stringBuffer.append('/');
        stringBuffer.append(child);

        return stringBuffer.toString();
    }
}
