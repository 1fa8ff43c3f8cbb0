/*
 * A file filter that accepts only existing directories that are not hidden and that the process
 * can both read and write.
 */
package com.evlatra.cvr.data;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFilter implements FileFilter {

    @Override
    public boolean accept(File file) {

        return filterByDirectory(file) ? true : false;
    }


    private boolean filterByDirectory(File file) {

        // Each flag is a separate file-system query, so a file that changes between the calls can
        // pass some checks and fail others.
        boolean isDirectory   = file.isDirectory();
        boolean isNotExists   = file.exists();
        boolean isNotHidden   = file.isHidden();
        boolean canBeRead     = file.canRead();
        boolean canBeWritable = file.canWrite();

        return isDirectory && isNotExists && !isNotHidden && canBeRead && canBeWritable;
    }


}
