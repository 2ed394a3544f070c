/*
 * Derives the preferences name from the package name, so package a.b gives a.b_preferences, and
 * opens that file in private mode.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default preferences file, the one PreferenceManager uses. Every name the callers use
 * for it points at preferencesName.
 */
public final class PreferenceNames {

    public static String getPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(getPreferencesName(context), Context.MODE_PRIVATE);
    }
}
