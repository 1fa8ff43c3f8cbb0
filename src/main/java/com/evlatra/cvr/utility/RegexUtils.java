/*
 * Parses text made of small HTML-like fragments and validates version strings, numbers and file
 * names with regular expressions. The strip methods return each tag-wrapped value with its tags
 * removed, skipping fragments that mention "filecount"; getInfo maps each tag name to its value.
 * The parsing and version checks treat null or an empty string as empty input, giving an empty
 * result or false.
 */
package com.evlatra.cvr.utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for Regex.
 */
public class RegexUtils {
    /**
     * Two or three dot-separated parts of one or two digits, e.g. "1.9" or "49.11.2"; "100.1"
     * fails.
     */
    public static final String VERSION = "\\d{1,2}\\.\\d{1,2}(\\.\\d{1,2})?";
    /**
     * Exactly two parts, so "1.9" passes and "1.9.2" fails.
     */
    public static final String RELEASE = "\\d{1,2}\\.\\d{1,2}";
    /**
     * Accepts an optional minus sign and fraction, e.g. "-12" or "12.5"; "1e3" and ".5" fail.
     */
    public static final String NUMERIC = "-?\\d+(\\.\\d+)?";
    /**
     * An opening tag, a body of word characters, dots, dashes or '|', then a closing tag; the '|'
     * inside the brackets is a literal.
     */
    public static final String HTML_RAW = "<(\\/?)(\\w+)[^>]*(\\/?)>+([-|\\w|\\.]+)<(\\/?)(\\w+)[^>]*(\\/?)>+";
    public static final String HTML_TAG = "<(\\/?)(\\w+)[^>]*(\\/?)>+";
    public static final String HTML_BODY = "([-|\\w|\\.]+)";
    public static final String CONNECTED_IP_HTML_BODY = "([-|\\w|\\.\\:| ]+)";

    /**
     * ASCII punctuation plus the listed non-ASCII code points; a name containing any one of them
     * makes isContainInvalid return true.
     */
    private static final Character[] INVALID_CHARS = {
            '!', '*', '\'', ';', ':', '@', '&', '=', '+', '$',
            ',', '/', '?', '#', '<', '>', '%', '|', '\\', '^',
            '`', '\uff01', '\uff0a', '\uff1b', '\uff1a', '\uff20', '\uff06', '\uff1d', '\uff0b', '\uff04',
            '\uff0c', '\uff0f', '\uff1f', '\uff03', '\uff1c', '\uff1e', '\uff05', '\uff5c', '\ufe3f', '\u2018'
    };

    public static List<String> stripHtmlTags(String fileInfo) {
        List<String> info = new ArrayList<>();
        if (isEmpty(fileInfo)) {
            return info;
        }

        Pattern pattern = Pattern.compile(HTML_RAW);
        Matcher matcher = pattern.matcher(fileInfo);
        while (matcher.find()) {
            String match = matcher.group();
            // The test is case-insensitive, so "<FileCount>3</FileCount>" is skipped too.
            if (match.toLowerCase().contains("filecount") == false) {
                // Removing the tags leaves the body, e.g. "<name>a.mp4</name>" gives "a.mp4".
                info.add(match.replaceAll(HTML_TAG, ""));
            }
        }

        return info;
    }

    public static List<String> stripConnectedIPHtmlTags(String fileInfo) {
        List<String> info = new ArrayList<>();
        if (isEmpty(fileInfo)) {
            return info;
        }

        // This body also allows ':' and spaces, e.g. "<dev>cam 1:2</dev>" gives "cam 1:2".
        Pattern pattern = Pattern.compile(HTML_TAG + CONNECTED_IP_HTML_BODY + HTML_TAG);
        Matcher matcher = pattern.matcher(fileInfo);
        while (matcher.find()) {
            String match = matcher.group();
            if (match.toLowerCase().contains("filecount") == false) {
                info.add(match.replaceAll(HTML_TAG, ""));
            }
        }

        return info;
    }

    public static Map<String, String> getInfo(String fileInfo) {
        Map<String, String> info = new HashMap<>();
        if (isEmpty(fileInfo)) {
            return info;
        }

        Pattern pattern = Pattern.compile(HTML_RAW);
        Matcher matcher = pattern.matcher(fileInfo);
        while (matcher.find()) {
            String match = matcher.group();
            int start = match.indexOf("<");
            int center = match.indexOf(">");
            int end = match.indexOf("<", center + 1);
            // The key runs from the first '<' to the first '>', and the value runs to the next
            // '<', so "<size>1024</size>" maps size to 1024. A tag with attributes keeps them in
            // the key, and a repeated key keeps its last value.
            info.put(match.substring(start+1, center), match.substring(center + 1, end));
        }

        return info;
    }

    public static boolean isRelease(String version) {
        if (isEmpty(version)) {
            return false;
        }
        return version.matches(RELEASE);
    }

    public static boolean isVersion(String version) {
        if (isEmpty(version)) {
            return false;
        }
        return version.matches(VERSION);
    }

    public static boolean isNumeric(String version) {
        if (isEmpty(version)) {
            return false;
        }
        return version.matches(NUMERIC);
    }

    public static boolean isContainInvalid(String name) {
        for (int i=0; i<INVALID_CHARS.length; i++) {
            if (name.contains(INVALID_CHARS[i].toString())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isStartWithSpace(String name) {
        // Only a leading ASCII space counts; a tab or other whitespace does not.
        return name.startsWith(" ");
    }

    private static boolean isEmpty(String fileInfo) {
        // A whitespace-only string is not empty.
        return fileInfo == null || fileInfo.length() == 0;
    }
}
