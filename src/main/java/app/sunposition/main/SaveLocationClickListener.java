/*
 * Handles the picker's save button: it closes the picker and replaces the activity's content view
 * with a LocationFragment prefilled with the name and coordinate, added to the back stack so back
 * returns from it.
 */
package app.sunposition.main;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.locations.LocationFragment;

public final class SaveLocationClickListener implements View.OnClickListener {
    /**
     * Captured when the button is wired, so the save form gets the picker's arguments as they were
     * then.
     */
    public final double latitude;
    public final double longitude;
    public final String name;

    public final LocationPickerFragment fragment;

    public SaveLocationClickListener(
            LocationPickerFragment fragment, double latitude, double longitude, String name) {
        this.fragment = fragment;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        // Without a fragment manager the click does nothing at all, and the picker stays open too.
        if (fragment.getFragmentManager() != null) {
            fragment.dismiss();
            FragmentManager fm = fragment.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Bundle args = new Bundle();
            // The form's arguments use the keys "name", "lat" and "lon"; the search result read by
            // the picker uses "long" instead.
            args.putString("name", name);
            args.putDouble("lat", latitude);
            args.putDouble("lon", longitude);
            LocationFragment dialog = new LocationFragment();
            dialog.setArguments(args);
            ft.replace(android.R.id.content, dialog, "savelocation");
            ft.addToBackStack(null);
            ft.commit();
        }
    }
}
