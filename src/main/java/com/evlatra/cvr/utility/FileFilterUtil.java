/*
 * File filters for directory listings. ByVideo keeps visible, readable and writable files whose
 * name starts with a given prefix and whose extension maps to a video MIME type. ByFolder keeps
 * visible, readable and writable directories, and ByFile keeps visible, readable and writable
 * entries of any kind.
 */
package com.evlatra.cvr.utility;

import android.annotation.SuppressLint;
import android.webkit.MimeTypeMap;

import com.evlatra.cvr.data.MimeTypeMapExt;

import java.io.File;
import java.io.FileFilter;

public class FileFilterUtil {

    public static class ByVideo implements FileFilter {

        private String prefix;

        public ByVideo(String prefix) {
            this.prefix = prefix;
        }

        /**
         * Checks run cheapest first and stop at the first failure, so the MIME lookup only runs
         * for usable files.
         */
        public boolean accept(File file) {
            return isValid(file) && isVideo(file) && isPrefix(file);
        }

        private boolean isValid(File file) {
            return FileUtils.isFile(file)
                    && file.canRead()
                    && file.canWrite()
                    && !file.isHidden();
        }

        private boolean isPrefix(File file) {
            String name = file.getName();
            return name.startsWith(prefix);
        }

        @SuppressLint("DefaultLocale")
        private boolean isVideo(File file) {
            // The extension is lowercased before lookup. The platform MimeTypeMap decides whenever
            // it knows the extension, and MimeTypeMapExt is asked only about extensions the
            // platform map does not know. Any type containing "video", such as video/mp4, is
            // accepted.
            final MimeTypeMap singleton = MimeTypeMap.getSingleton();
            final MimeTypeMapExt singletonExt = MimeTypeMapExt.getSingleton();
            final String path = file.getAbsolutePath();
            final String extension = PathUtils.getExtension(path);
            final String ext = extension.toLowerCase();

            if (singleton.hasExtension(ext)) {
                final String type = singleton.getMimeTypeFromExtension(ext);
                return type.contains("video");

            } else if (singletonExt.hasExtension(ext)) {
                final String type = singletonExt.getMimeTypeFromExtension(ext);
                return type.contains("video");
            }
            return false;
        }

    }

    /**
     * hidden stays false because only the no-argument constructor is public, so hidden entries and
     * null are rejected.
     */
    public static class ByFolder implements FileFilter {

        private boolean hidden;

        public ByFolder() {
            this(false);
        }

        private ByFolder(boolean hidden) {
            this.hidden = hidden;
        }

        @Override
        public boolean accept(File file) {
            if (file == null) {
                return false;
            } else if (hidden) {
                return isReadWrite(file);
            } else if (!file.isHidden()) {
                return isReadWrite(file);
            } else {
                return false;
            }
        }

        private boolean isReadWrite(File file) {
            return file.canRead() && file.canWrite() && file.isDirectory();
        }

    }

    /**
     * Unlike ByFolder it does not check isDirectory, so readable and writable directories pass
     * too; hidden entries and null are rejected.
     */
    public static class ByFile implements FileFilter {

        private boolean hidden;

        public ByFile() {
            this(false);
        }

        private ByFile(boolean hidden) {
            this.hidden = hidden;
        }

        @Override
        public boolean accept(File file) {
            if (file == null) {
                return false;
            } else if (hidden) {
                return isReadWrite(file);
            } else if (!file.isHidden()) {
                return isReadWrite(file);
            } else {
                return false;
            }
        }

        private boolean isReadWrite(File file) {
            return file.canRead() && file.canWrite();
        }

    }

}
