/*
 * Comparator that orders files newest first by modification time.
 */
package com.evlatra.cvr.utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;

public class FileSortUtil {

    public static class ByDate implements Comparator<File> {

        private SimpleDateFormat sdf;

        public ByDate() {
            sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        }

        /**
         * Compares modification times formatted to whole seconds; the fixed-width digits sort like
         * numbers, and files modified within the same second compare as equal.
         */
        @Override
        public int compare(File f1, File f2) {
            String dt1 = sdf.format(f1.lastModified());
            String dt2 = sdf.format(f2.lastModified());
            return dt2.compareTo(dt1);
        }

    }

}
