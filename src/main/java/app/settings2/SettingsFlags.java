package app.settings2;

public final class SettingsFlags {
    /**
     * Set when a camera reports that its card needs formatting; cleared once the format command
     * has been sent.
     */
    public static boolean cardNeedsFormat;
}
