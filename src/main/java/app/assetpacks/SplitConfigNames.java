/*
 * Derives a split config name from an APK file name found in a splits directory, rejecting any
 * other file with IllegalArgumentException.
 */
package app.assetpacks;

import java.io.File;

public final class SplitConfigNames {
    public static String splitConfigName(File file) {
        if (file.getName().endsWith(".apk")) {
            // Removes ".apk" together with an optional underscore and digits before it, so
            // "base-xxhdpi_2.apk" becomes "base-xxhdpi".
            String splitName = file.getName().replaceFirst("(_\\d+)?\\.apk", "");
            String replacement = "";
            if (splitName.equals("base-master")) {
                return replacement;
            }
            String basePrefix = "base-";
            if (splitName.startsWith(basePrefix)) {
                replacement = "config.";
                // For example "base-xxhdpi" becomes "config.xxhdpi".
                return splitName.replace(basePrefix, replacement);
            }
            // Every hyphen becomes ".config.", then a master suffix is dropped: "feature-master"
            // becomes "feature" and "feature-en" becomes "feature.config.en".
            return splitName.replace("-", ".config.").replace(".config.master", replacement);
        }
        throw new IllegalArgumentException("Non-apk found in splits directory.");
    }
}
