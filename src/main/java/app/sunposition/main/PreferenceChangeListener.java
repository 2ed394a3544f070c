/*
 * Reacts to shared preference changes for one of two settings screens. The screen is picked by the
 * type given at construction, and target is cast to that screen's class on each call.
 */
package app.sunposition.main;

import android.content.SharedPreferences;

import com.melvario.sunpositioncore.CameraRotationPreferenceActivity;
import com.melvario.sunpositioncore.SunPositionPreferenceActivity;

import app.format.TimeFormatter;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final Object target;
    public final int type;

    public PreferenceChangeListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (this.type) {
            // Type 0 reapplies camera settings on every change, whatever the key.
            case 0:
                ((CameraRotationPreferenceActivity.SettingsFragment) this.target).applyCameraSettings();
                return;
            default:
                SunPositionPreferenceActivity sunPositionPreferenceActivity = (SunPositionPreferenceActivity) this.target;
                // A null key is ignored.
                if (key != null) {
                    if ("pref24HourTime".equals(key)) {
                        // Rebuilds the shared time formats, defaulting to 24-hour when the value
                        // is absent.
                        TimeFormatter.formats = new TimeFormatter.Formats(sharedPreferences.getBoolean("pref24HourTime", true));
                    } else if (key.equalsIgnoreCase("pref_apptheme")) {
                        sunPositionPreferenceActivity.setResult(1);
                        sunPositionPreferenceActivity.themeChanged = true;
                        sunPositionPreferenceActivity.recreate();
                    }
                }
                return;
        }
    }

}
