/*
 * Shows either a map for picking a location or, when prefUseGoogleMaps is off, the Google Maps
 * settings fragment. The choice is made once, while the container is empty. The map gets the
 * caller's coordinates from intent extras, and turning maps on later posts a DelayedRunnable for
 * this activity.
 */
package com.melvario.sunpositioncore;

import tasks.DelayedRunnable;

import app.alarm.AlarmHelper;
import app.settings.GoogleMapsSettingsFragment;
import app.settings.GoogleMapsToggleListener;
import app.sunposition.main.LocationSelectionListener;
import app.sunposition.main.MapFragment;

import prefs.PreferenceNames;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SearchLocationActivity extends AppCompatActivity implements
        LocationSelectionListener, GoogleMapsToggleListener {
    public static final int DEFAULT_MODE = 0;

    // marks a missing latitude or longitude extra
    private static final double DEFAULT_VALUE = -999.0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AlarmHelper.applyAppTheme(this, true);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map_consent);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment contentFragment = fragmentManager.findFragmentById(R.id.container);
        if (contentFragment == null) {

            SharedPreferences preferences = getSharedPreferences(PreferenceNames.getPreferencesName(this), Context
                    .MODE_PRIVATE);
            boolean enabled = preferences
                    .getBoolean("prefUseGoogleMaps", false);

            MapFragment mapFragment = null;
            GoogleMapsSettingsFragment googleMapsSettingsFragment = null;
            if (enabled) {
                mapFragment = createMapFragment();
            } else {
                googleMapsSettingsFragment = new GoogleMapsSettingsFragment();
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Exactly one of the two fragments is non-null, and the condition picks that one.
            transaction.replace(R.id.container, enabled?mapFragment:googleMapsSettingsFragment, null);
            transaction.commit();
        }
    }

    public final MapFragment createMapFragment() {
        MapFragment mapFragment =  new MapFragment();
        // -999 lies outside every valid latitude and longitude, so it cannot clash with a real
        // coordinate.
        double latitude = getIntent().getDoubleExtra("userLatitude", DEFAULT_VALUE);
        double longitude = getIntent().getDoubleExtra("userLongitude", DEFAULT_VALUE);
        // Both extras must be present; with only one, the fragment gets no arguments at all.
        if (latitude != DEFAULT_VALUE && longitude != DEFAULT_VALUE) {
            Bundle args = new Bundle();
            args.putDouble("lat",latitude);
            args.putDouble("long",longitude);
            mapFragment.setArguments(args);
        }
        return mapFragment;
    }

    @Override
    public final void onGoogleMapsToggled(boolean enabled) {
        if (enabled) {
            // The Handler is bound to the calling thread's looper, so the runnable runs later on
            // that thread and not inside this callback. Turning maps off posts nothing.
            new Handler().post(new DelayedRunnable(10, this));
        }
    }
}
