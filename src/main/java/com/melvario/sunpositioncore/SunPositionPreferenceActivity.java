/*
 * Hosts the settings fragment and carries a theme-change flag across recreation. The fragment
 * attaches a fresh PreferenceChangeListener to the default shared preferences on every resume and
 * detaches it on pause, so changes are handled only while the fragment is visible.
 * onSaveInstanceState stores themeChanged, and onCreate restores it and sets result 1 again.
 */
package com.melvario.sunpositioncore;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ui.textinput.ActionDispatcher;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import app.alarm.AlarmHelper;
import app.sunposition.main.PreferenceChangeListener;

import com.melvario.sunpositiondemo.R;

/**
 * The settings screen. PreferenceChangeListener (type 1) applies the clock format at once and,
 * for a theme change, sets result 1 and themeChanged and recreates this screen; HostActivity then
 * recreates itself.
 */
public class SunPositionPreferenceActivity extends AppCompatActivity {
    /**
     * In this class it is only restored from saved state; it is written out on each
     * onSaveInstanceState.
     */
    public boolean themeChanged;

    public static class SettingsFragment extends PreferenceFragmentCompat {
        public PreferenceChangeListener prefListener;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences_start, rootKey);
            // Clicks on the camera rotation entry go to an ActionDispatcher of type 1 that holds
            // this fragment.
            findPreference("prefCameraRotation").setOnPreferenceClickListener(new ActionDispatcher(1, this));
        }

        @Override
        public final void onResume() {
            super.onResume();
            // A new listener on each resume pairs with the unregister in onPause, which also
            // clears this field.
            prefListener = new PreferenceChangeListener(1, requireActivity());
            PreferenceManager.getDefaultSharedPreferences(requireContext()).registerOnSharedPreferenceChangeListener(prefListener);
        }

        @Override
        public final void onPause() {
            super.onPause();
            // The null check skips unregistering when no listener is registered.
            if (prefListener != null) {
                PreferenceManager.getDefaultSharedPreferences(requireContext()).unregisterOnSharedPreferenceChangeListener(prefListener);
                prefListener = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AlarmHelper.applyAppTheme(this, false);
        super.onCreate(savedInstanceState);
        // On a recreate, the fragment manager restores the SettingsFragment by itself, so adding
        // one only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        } else {
            // A recreate after a theme change keeps the result for HostActivity.
            themeChanged = savedInstanceState.getBoolean("themeChanged", false);
            if (themeChanged) {
                setResult(1);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("themeChanged", themeChanged);
    }
}
