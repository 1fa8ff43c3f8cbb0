package com.evlatra.cvr.data;

import java.util.HashMap;

/**
 * Extension to MIME type lookup for the camera's file types, used where the platform's
 * MimeTypeMap does not know an extension. Extensions are given in lower case, without the dot.
 */
public class MimeTypeMapExt {

    /**
     * Filled once in the private constructor; add is private, so the map never changes afterwards.
     */
    private static final MimeTypeMapExt sMimeTypeMap = new MimeTypeMapExt();

    private final HashMap<String, String> mExtensionToMimeType = new HashMap<>();

    private MimeTypeMapExt() {
        add("mp4", "video/mp4");
        add("mov", "video/quicktime");
        add("ts", "video/mp2t");
        add("avi", "video/x-msvideo");
        add("jpg", "image/jpeg");
        add("jpeg", "image/jpeg");
    }

    public static MimeTypeMapExt getSingleton() {
        return sMimeTypeMap;
    }

    /**
     * The text after the last dot of the file name in url, query and fragment left out; "" when
     * there is none. Unlike the platform map it takes any file name, spaces included.
     */
    public static String getFileExtensionFromUrl(String url) {
        // "a/clip.MP4?x=1#t" gives "MP4"; case is kept while the keys are lower case, so callers
        // must lower-case before lookup.
        String name = url.replaceFirst("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // No dot or a trailing dot gives ""; "a.tar.gz" gives "gz".
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    public boolean hasExtension(String extension) {
        return mExtensionToMimeType.containsKey(extension);
    }

    /**
     * Null for an unknown extension.
     */
    public String getMimeTypeFromExtension(String extension) {
        return mExtensionToMimeType.get(extension);
    }

    private void add(String extension, String mimeType) {
        mExtensionToMimeType.put(extension, mimeType);
    }
}
