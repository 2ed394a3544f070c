/*
 * Shows the Google Maps settings fragment in a single container, after applying the app theme
 * before super.onCreate. The fragment is added only when the container is empty, because after a
 * recreation the fragment manager has already restored it. Toggling Google Maps here starts
 * nothing.
 */
package com.melvario.sunpositioncore;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.alarm.AlarmHelper;
import app.settings.GoogleMapsSettingsFragment;
import app.settings.GoogleMapsToggleListener;

public class MapConsentActivity extends AppCompatActivity implements
        GoogleMapsToggleListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AlarmHelper.applyAppTheme(this, true);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map_consent);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment contentFragment = fragmentManager.findFragmentById(R.id.container);
        if (contentFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            GoogleMapsSettingsFragment settingsFragment = new GoogleMapsSettingsFragment();
            transaction.replace(R.id.container, settingsFragment);
            transaction.commit();
        }
    }

    @Override
    public final void onGoogleMapsToggled(boolean enabled) {
        // nothing to do here
    }
}
