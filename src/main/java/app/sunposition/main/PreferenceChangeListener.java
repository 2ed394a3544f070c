package app.sunposition.main;

import android.content.SharedPreferences;

import com.melvario.sunpositioncore.CameraRotationPreferenceActivity;
import com.melvario.sunpositioncore.SunPositionPreferenceActivity;

import app.format.TimeFormatter;

/**
 * Type 0 refreshes camera settings on any change. Any other type handles the main preference
 * screen.
 */
public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final Object target;
    public final int type;

    public PreferenceChangeListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((CameraRotationPreferenceActivity.SettingsFragment) obj).applyCameraSettings();
                return;
            default:
                SunPositionPreferenceActivity sunPositionPreferenceActivity = (SunPositionPreferenceActivity) obj;
                // A null key is ignored.
                if (str != null) {
                    if ("pref24HourTime".equals(str)) {
                        TimeFormatter.formats = new TimeFormatter.Formats(sharedPreferences.getBoolean("pref24HourTime", true));
                    } else if (str.equalsIgnoreCase("pref_apptheme")) {
                        // The result code and flag are set before recreate.
                        sunPositionPreferenceActivity.setResult(1);
                        sunPositionPreferenceActivity.themeChanged = true;
                        sunPositionPreferenceActivity.recreate();
                    }
                }
                return;
        }
    }

}
