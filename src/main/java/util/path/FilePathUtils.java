package util.path;

import java.io.File;

public class FilePathUtils {
    /**
     * The system separator character.
     */
    public static final char separatorChar;

    static {
        // The result is discarded.
        Character.toString('.');
        // Platform separator; the parsing methods below do not use it and always accept both '/'
        // and '\\'.
        separatorChar = File.separatorChar;
    }

    /**
     * Gets the base name, minus the full path and extension, from a full filename.
     * <p>
     * This method will handle a file in either Unix or Windows format.
     * The text after the last forward or backslash and before the last dot is returned.
     * <pre>
     * a/b/c.txt --&gt; c
     * a.txt     --&gt; a
     * a/b/c     --&gt; c
     * a/b/c/    --&gt; ""
     * </pre>
     * <p>
     * The output will be the same irrespective of the machine that the code is running on.
     *
     * @param filename the filename to query, null returns null
     * @return the name of the file without the path, or an empty string if none exists
     */
    public static String getBaseName(final String filename) {
        String baseName = null;
        final String name;
        if (filename == null) {
            name = null;
        } else {
            // With no separator, indexOfLastSeparator gives -1, so substring(0) keeps the whole
            // name.
            name = filename.substring(indexOfLastSeparator(filename) + 1);
        }
        if (name != null) {
            final int index = indexOfExtension(name);
            // Only the last dot counts, e.g. "a.tar.gz" gives "a.tar".
            baseName = index == -1 ? name : name.substring(0, index);
        }
        return baseName;
    }

    /**
     * Gets the extension of a filename.
     * <p>
     * This method returns the textual part of the filename after the last dot.
     * There must be no directory separator after the dot.
     * <pre>
     * foo.txt      --&gt; "txt"
     * a/b/c.jpg    --&gt; "jpg"
     * a/b.txt/c    --&gt; ""
     * a/b/c        --&gt; ""
     * </pre>
     * <p>
     * The output will be the same irrespective of the machine that the code is running on.
     *
     * @param filename the filename to retrieve the extension of.
     * @return the extension of the file or an empty string if none exists or {@code null}
     * if the filename is {@code null}.
     */
    public static String getExtension(final String filename) {
        if (filename == null) {
            return null;
        }
        int index = indexOfExtension(filename);
        if (index == -1) {
            return "";
        }
        // Skips the dot itself, so "foo." gives "".
        index++;
        return filename.substring(index);
    }


    /**
     * Determines the length of the file system path prefix of a filename,
     * or -1 if the filename is invalid.
     *
     * @param filename the filename to query
     * @return the length of the prefix, -1 if invalid
     */
    public static int getPrefixLength(final String filename) {
        // A null filename throws NullPointerException; an empty one has no prefix.
        if (filename.length() == 0) {
            return 0;
        }
        char ch0 = filename.charAt(0);
        // A leading colon is invalid.
        if (ch0 == ':') {
            return -1;
        }
        final int len = filename.length();
        if (len == 1) {
            if (ch0 == '~') {
                // A lone "~" gets length 2, more than the input, as the user home prefix "~/".
                return 2;  // return a length greater than 1
            }
            return isSeparator(ch0) ? 1 : 0;
        } else {
            if (ch0 == '~') {
                int posUnix = filename.indexOf('/', 1);
                int posWin = filename.indexOf('\\', 1);
                if (posUnix == -1 && posWin == -1) {
                    // "~user" without a separator gets len + 1, e.g. "~ab" gives 4.
                    return len + 1;  // return a length greater than the input
                }
                // Copying the found index over the missing one makes min pick the first separator
                // of either kind.
                posUnix = posUnix == -1 ? posWin : posUnix;
                posWin = posWin == -1 ? posUnix : posWin;
                return Math.min(posUnix, posWin) + 1;
            }
            final char ch1 = filename.charAt(1);
            // Drive prefix: "C:" gives 2, "C:\\x" gives 3; a non-letter before the colon is
            // invalid.
            if (ch1 == ':') {
                final char drive = Character.toUpperCase(ch0);
                if (drive >= 'A' && drive <= 'Z') {
                    if (len != 2 && isSeparator(filename.charAt(2))) {
                        return 3;
                    }
                    return 2;
                }
                return -1;
            } else if (isSeparator(ch0) && isSeparator(ch1)) {
                int posUnix = filename.indexOf('/', 2);
                int posWin = filename.indexOf('\\', 2);
                if ((posUnix == -1 && posWin == -1) || posUnix == 2 || posWin == 2) {
                    return -1;
                }
                posUnix = posUnix == -1 ? posWin : posUnix;
                posWin = posWin == -1 ? posUnix : posWin;
                return Math.min(posUnix, posWin) + 1;
            } else {
                // Otherwise an absolute path has prefix 1 and a relative one 0.
                return isSeparator(ch0) ? 1 : 0;
            }
        }
    }

    /**
     * Checks if the character is a separator.
     *
     * @param ch the character to check
     * @return true if it is a separator character
     */
    public static boolean isSeparator(final char ch) {
        // Both slash kinds count on every platform.
        return ch == '/' || ch == '\\';
    }

    /**
     * Returns the index of the last extension separator character, which is a dot.
     * <p>
     * This method also checks that there is no directory separator after the last dot.
     * To do this it uses {@link #indexOfLastSeparator(String)} which will
     * handle a file in either Unix or Windows format.
     * </p><p>
     * The output will be the same irrespective of the machine that the code is running on.
     * </p>
     *
     * @param filename the filename to find the last extension separator in
     * @return the index of the last extension separator character, or -1 if there is no such character
     */
    public static int indexOfExtension(final String filename) {
        final int extensionPos = filename.lastIndexOf('.');
        final int lastSeparator = indexOfLastSeparator(filename);
        // A dot in a directory name, as in "a.b/c", is not an extension.
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }

    /**
     * Returns the index of the last directory separator character.
     * <p>
     * This method will handle a file in either Unix or Windows format.
     * The position of the last forward or backslash is returned.
     * </p>
     * <p>
     * The output will be the same irrespective of the machine that the code is running on.
     * </p>
     *
     * @param filename the filename to find the last path separator in
     * @return the index of the last separator character, or -1 if there is no such character
     */
    public static int indexOfLastSeparator(final String filename) {
        final int lastUnixPos = filename.lastIndexOf('/');
        final int lastWindowsPos = filename.lastIndexOf('\\');
        // Whichever slash kind comes last wins, so mixed paths such as "a\\b/c" work.
        return Math.max(lastUnixPos, lastWindowsPos);
    }
}
