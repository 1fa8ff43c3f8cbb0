package app.settings2;

public final class SettingsFlags {
    /**
     * Static flag shared across the settings package.
     */
    public static boolean legacyFlag;
}
