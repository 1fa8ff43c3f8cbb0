/*
 * Builds and splits file paths and picks a file name not yet taken in a directory. The
 * two-argument getUniqueName splits a name into title and extension and passes them to the
 * three-argument form. That form joins them back with catAbsoluteName and probes the disk with
 * File.exists. Extensions come first from the platform URL parser and fall back to the commons-io
 * parser when that gives nothing.
 */
package com.evlatra.utility;

import android.net.Uri;
import android.os.SystemClock;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Random;

import org.apache.commons.io.FilenameUtils;

public class PathUtil {

    public static String getUniqueName(String dir, String name) {
        String title = getTitle(name);
        String ext = getExtension(name);
        return getUniqueName(dir, title, ext);
    }

    public static String getName(String path) {
        return FilenameUtils.getName(path);
    }

    public static String getTitle(String path) {
        return FilenameUtils.getBaseName(path);
    }

    public static String getExtension(String path) {
        return getExtensionByNative(path);
    }

    public static String catAbsolutePath(String dir, String title, String ext) {
        return catAbsolutePath(dir, catAbsoluteName(title, ext));
    }

    /**
     * A slash is added only when dir lacks one, so "a" and "a/" both give "a/x".
     */
    public static String catAbsolutePath(String dir, String name) {
        StringBuffer buf = new StringBuffer(dir);
        if (!dir.endsWith("/"))
            buf.append('/');
        return buf.append(name).toString();
    }

    /**
     * An empty ext yields the bare title with no trailing dot.
     */
    public static String catAbsoluteName(String title, String ext) {
        StringBuffer buf = new StringBuffer(title);
        if (ext.length() > 0)
            buf.append('.').append(ext);
        return buf.toString();
    }

    public static String getDirectory(String path) {
        return FilenameUtils.getFullPathNoEndSeparator(path);
    }

    /**
     * Only existing directories are kept, in input order, and none gives an empty array rather
     * than null. They are joined with "?" and split on the escaped "?", after the trailing
     * separator is cut.
     */
    public static String[] getDirectories(String[] paths) {
        final String SEPARATOR = "?";
        StringBuffer buf = new StringBuffer();
        for (String path : paths) {
            if (new File(path).isDirectory())
                buf.append(path).append(SEPARATOR);
        }

        String[] dirs = null;
        if (buf.length() == 0) {
            dirs = new String[0];
        } else {
            if (buf.lastIndexOf(SEPARATOR) == buf.length() - SEPARATOR.length())
                buf.replace(buf.length() - SEPARATOR.length(), buf.length(), "");
            dirs = buf.toString().split("\\" + SEPARATOR);
        }

        return dirs;
    }

    /**
     * Returns name untouched when it is free; otherwise it tries title-N names. In the first round
     * the step is always one, because nextInt(1) is 0, so title-1 to title-9 are tried. Each later
     * round widens the random step tenfold, giving nine rounds of nine tries, and after that the
     * last candidate built is returned.
     */
    public static String getUniqueName(String dir, String title, String ext) {
        String name = catAbsoluteName(title, ext);
        File target = new File(dir, name);
        if (!target.exists())
            return name;

        final String SEPARATOR = "-";
        final int LIMIT = 9;
        int bound = 1;
        int sequence = 1;
        while (bound < 1000000000) {
            for (int index = 0; index < LIMIT; index++) {
                name = catAbsoluteName(title + SEPARATOR + sequence, ext);
                target = new File(dir, name);
                if (!target.exists())
                    return name;
                // A fresh Random is seeded from uptime at each step, and nextInt(bound) gives
                // 0..bound-1, so the step is 1..bound.
                sequence += new Random(SystemClock.uptimeMillis()).nextInt(bound) + 1;
            }
            bound *= 10;
        }
        return name;
    }

    private static String getExtensionByNative(String path) {
        String url = Uri.fromFile(new File(path)).toString();
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension == null || extension.length() == 0)
            extension = getExtensionByCustom(path);
        return extension;
    }

    private static String getExtensionByCustom(String path) {
        return FilenameUtils.getExtension(path);
    }
}
