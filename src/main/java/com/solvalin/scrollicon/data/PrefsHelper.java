/*
 * Stores string settings in one private SharedPreferences file, opened once from the application
 * context and cached in a static field for all later calls.
 */
package com.solvalin.scrollicon.data;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs(Context context) {
        // The first caller's application context opens the file; contexts passed in later calls
        // are not used.
        if (prefs == null)
            prefs = context.getApplicationContext().getSharedPreferences(
                    "rockicon", Context.MODE_PRIVATE);

        return prefs;
    }

    public static String getString(Context context, String key,
                                    String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread, and its boolean result is discarded.
        getPrefs(context).edit().putString(key, value).commit();
    }

}
