package com.evlatra.cvr.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Utility class for Preference.
 */
public final class PrefUtils {
    public static final String KEY_BOOLEAN = "KEY_BOOLEAN";
    public static final String KEY_INTEGER = "KEY_INTEGER";
    public static final String KEY_LONG = "KEY_LONG";
    public static final String KEY_STRING = "KEY_STRING";

    /**
     * Write the specified {@code KEY_BOOLEAN}.
     *
     * @param context the Context of the caller.
     * @param sharedName the name of the shared preference.
     * @param key name boolean
     * @param value value specified boolean
     */
    public static void write(Context context, String sharedName, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context, sharedName);
        editor.putBoolean(key, value);
        // commit writes synchronously and blocks the caller until the disk write finishes.
        editor.commit();
    }

    /**
     * Write the specified {@code KEY_INTEGER}.
     *
     * @param context the Context of the caller.
     * @param sharedName the name of the shared preference.
     * @param key name integer
     * @param value value specified integer
     */
    public static void write(Context context, String sharedName, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context, sharedName);
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Write the specified {@code KEY_LONG}.
     *
     * @param context the Context of the caller.
     * @param sharedName the name of the shared preference.
     * @param key name long
     * @param value value specified long
     */
    public static void write(Context context, String sharedName, String key, long value) {
        SharedPreferences.Editor editor = getEditor(context, sharedName);
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Write the specified {@code KEY_STRING}.
     *
     * @param context the Context of the caller.
     * @param sharedName the name of the shared preference.
     * @param key name string
     * @param value value specified string
     */
    public static void write(Context context, String sharedName, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context, sharedName);
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Erase the data in the specified preference file.
     *
     * @param context the Context of the caller.
     * @param sharedName the name of the shared preference.
     */
    public static void clear(Context context, String sharedName) {
        // Removes every key in the named file, not only the ones written by this class.
        SharedPreferences.Editor editor = getEditor(context, sharedName);
        editor.clear();
        editor.commit();
    }

    /**
     * Read the specified {@code KEY_BOOLEAN}.
     *
     * @param context the Context of the caller.
     * @param sharedName the name of the shared preference.
     * @param key name to read from the shared preference.
     * @param defaultValue default value if does not exist the key.
     * @return value with current stored.
     */
    public static boolean read(Context context, String sharedName, String key, boolean defaultValue) {
        return getSharedPreferences(context, sharedName).getBoolean(key, defaultValue);
    }

    /**
     * Read the specified {@code KEY_INTEGER}.
     *
     * @param context the Context of the caller.
     * @param sharedName the name of the shared preference.
     * @param key name to read from the shared preference.
     * @param defaultValue default value if does not exist the key.
     * @return value with current stored.
     */
    public static int read(Context context, String sharedName, String key, int defaultValue) {
        return getSharedPreferences(context, sharedName).getInt(key, defaultValue);
    }

    /**
     * Read the specified {@code KEY_LONG}.
     *
     * @param context the Context of the caller.
     * @param sharedName the name of the shared preference.
     * @param key name to read from the shared preference.
     * @param defaultValue default value if does not exist the key.
     * @return value with current stored.
     */
    public static long read(Context context, String sharedName, String key, long defaultValue) {
        return getSharedPreferences(context, sharedName).getLong(key, defaultValue);
    }

    /**
     * Read the specified {@code KEY_STRING}.
     *
     * @param context the Context of the caller.
     * @param sharedName the name of the shared preference.
     * @param key name to read from the shared preference.
     * @param defaultValue default value if does not exist the key.
     * @return value with current stored.
     */
    public static String read(Context context, String sharedName, String key, String defaultValue) {
        return getSharedPreferences(context, sharedName).getString(key, defaultValue);
    }

    private static SharedPreferences.Editor getEditor(Context context, String sharedName) {
        return getSharedPreferences(context, sharedName).edit();
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app; the same name always returns the same
     * shared instance.
     */
    public static SharedPreferences getSharedPreferences(Context context, String sharedName) {
        return context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
    }
}
