/*
 * Keeps the shared time zone setting in step with the pref_timezone preference: a stored value of
 * 0 selects the default time zone, and any other integer turns it off.
 */
package app.sunposition.main;

import android.content.SharedPreferences;

public final class TimezonePrefListener implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_timezone".equals(key)) {
            String timezonePref = sharedPreferences.getString("pref_timezone", "0");
            CompatUtils.timeZoneSettings.defaultTimeZone = Integer.valueOf(timezonePref) == 0;
        }
    }
}
