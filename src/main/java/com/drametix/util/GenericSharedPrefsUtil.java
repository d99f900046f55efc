package com.drametix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's String settings, kept in a file of their own so that they never meet the typed values
 * that screens write to "MyPREFERENCES" under the same keys.
 */
public class GenericSharedPrefsUtil {

    /**
     * Renaming this file loses every stored setting.
     */
    private static final String PREFS_NAME = "GenericPreferences";

    public static void storePreference(Context context, String key, String value) {
        // commit writes to disk before returning, so the value survives an immediate process kill;
        // it blocks the calling thread meanwhile.
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
