/*
 * Handles a switch's checked-state change according to kind. Kind 0 treats target as a
 * GoogleMapsSettingsFragment, stores the new state under prefUseGoogleMaps and passes it to that
 * fragment's listener; every other kind does nothing.
 */
package app.settings;

import android.widget.CompoundButton;

import prefs.PreferenceNames;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.kind) {
            case 0:
                // For kind 0 target must be that fragment, or this cast throws ClassCastException.
                GoogleMapsSettingsFragment fragment = (GoogleMapsSettingsFragment) this.target;
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a read in onResume sees the new value.
                PreferenceNames.getPreferences(fragment.getContext()).edit().putBoolean("prefUseGoogleMaps", isChecked).apply();
                fragment.listener.onGoogleMapsToggled(isChecked);
                break;
            default:
                break;
        }
    }
}
