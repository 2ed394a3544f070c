/*
 * Settings screen with one switch for turning Google Maps use on or off. The hosting context must
 * implement GoogleMapsToggleListener. onAttach stores it as listener and calls it straight away
 * when the saved preference is already on. Flipping the switch goes through CheckedChangeListener,
 * which saves prefUseGoogleMaps and notifies listener, and onResume sets the switch back from the
 * stored value. The location callbacks from LocationPickerBase are left empty.
 */
package app.settings;

import app.sunposition.R;
import app.sunposition.main.LocationPickerBase;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.switchmaterial.SwitchMaterial;

import app.moon.Coordinate;
import app.moon.SunPositionPresenter;

import prefs.PreferenceNames;

public class GoogleMapsSettingsFragment extends LocationPickerBase {
    public GoogleMapsToggleListener listener;
    public SwitchMaterial googleMapsSwitch;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof GoogleMapsToggleListener)) {
            // Failing here at attach means listener is set before onCreateView wires the switch
            // that uses it.
            throw new IllegalStateException("No listener provided");
        }
        GoogleMapsToggleListener googleMapsToggleListener = (GoogleMapsToggleListener) context;
        this.listener = googleMapsToggleListener;
        // With no stored value the default false applies and the listener is not called.
        if (PreferenceNames.getPreferences(context).getBoolean("prefUseGoogleMaps", false)) {
            googleMapsToggleListener.onGoogleMapsToggled(true);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_google_maps_settings, viewGroup, false);
        SwitchMaterial switchMaterial = (SwitchMaterial) view.findViewById(R.id.switch_use_google_maps);
        this.googleMapsSwitch = switchMaterial;
        // Kind 0 selects the Google Maps branch of CheckedChangeListener, which reads this
        // fragment's listener.
        switchMaterial.setOnCheckedChangeListener(new CheckedChangeListener(0, this));
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Relies on onCreateView having set googleMapsSwitch. setChecked calls the change listener
        // only when the state differs, which stores the same value again and calls
        // onGoogleMapsToggled.
        this.googleMapsSwitch.setChecked(PreferenceNames.getPreferences(getContext()).getBoolean("prefUseGoogleMaps", false));
    }

    @Override
    public final void onLocationSelected(Coordinate coordinate, SunPositionPresenter sunPositionPresenter) {
    }

    @Override
    public final void onTimeZoneSelected(SunPositionPresenter sunPositionPresenter) {
    }

    @Override
    public final void setLocationName(String name) {
    }
}
