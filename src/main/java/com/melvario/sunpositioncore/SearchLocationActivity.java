package com.melvario.sunpositioncore;

import tasks.DelayedRunnable;

import app.alarm.AlarmHelper;
import app.settings.GoogleMapsSettingsFragment;
import app.settings.GoogleMapsToggleListener;
import app.sunposition.main.BaseActivity;
import app.sunposition.main.LocationSelectionListener;
import app.sunposition.main.MapFragment;

import j0.x_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.E_2;
import androidx.fragment.app.Y_2;
import androidx.fragment.app.a_2;

public class SearchLocationActivity extends BaseActivity implements
        LocationSelectionListener, GoogleMapsToggleListener {
    public static final int DEFAULT_MODE = 0;

    // marks a missing latitude or longitude extra
    private static final double DEFAULT_VALUE = -999.0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AlarmHelper.applyAppTheme(this, true);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map_consent);

        Y_2 fragmentManager = s();
        E_2 contentFragment = fragmentManager.C(R.id.container);
        if (contentFragment == null) {

            // The Google Maps setting decides whether the map or the consent settings screen is
            // shown.
            SharedPreferences preferences = getSharedPreferences(x_2.b(this), Context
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

            a_2 transaction = new
          a_2(fragmentManager);

            // Exactly one of the two fragments is non-null, chosen by the same flag.
            transaction.k(R.id.container, enabled?mapFragment:googleMapsSettingsFragment, null);
            transaction.f();
        }
    }

    public final MapFragment createMapFragment() {
        MapFragment mapFragment =  new MapFragment();
        double latitude = getIntent().getDoubleExtra("userLatitude", DEFAULT_VALUE);
        double longitude = getIntent().getDoubleExtra("userLongitude", DEFAULT_VALUE);
        // -999 lies outside any valid coordinate; arguments are set only when both extras are
        // present.
        if (latitude != DEFAULT_VALUE && longitude != DEFAULT_VALUE) {
            Bundle args = new Bundle();
            args.putDouble("lat",latitude);
            args.putDouble("long",longitude);
            mapFragment.Z(args);
        }
        return mapFragment;
    }

    @Override
    public final void onGoogleMapsToggled(boolean enabled) {
        if (enabled) {
            // Posted to this thread's queue, so it runs after the toggle callback returns.
            new Handler().post(new DelayedRunnable(10, this));
        }
    }
}
