package com.melvario.sunpositioncore;

import android.os.Bundle;

import androidx.fragment.app.E_2;
import androidx.fragment.app.Y_2;
import androidx.fragment.app.a_2;

import app.alarm.AlarmHelper;
import app.settings.GoogleMapsSettingsFragment;
import app.settings.GoogleMapsToggleListener;
import app.sunposition.main.BaseActivity;

public class MapConsentActivity extends BaseActivity implements
        GoogleMapsToggleListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the layout is inflated with this theme.
        AlarmHelper.applyAppTheme(this, true);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map_consent);

        Y_2 fragmentManager = s();
        E_2 contentFragment = fragmentManager.C(R.id.container);
        // Adds the settings fragment only when the container is empty, so a restored fragment is
        // kept.
        if (contentFragment == null) {
            a_2 transaction = new
          a_2(fragmentManager);
            GoogleMapsSettingsFragment f = new GoogleMapsSettingsFragment();
            transaction.k(R.id.container, f, null);
            transaction.f();
        }
    }

    @Override
    public final void onGoogleMapsToggled(boolean enabled) {
        // nothing to do here
    }
}
