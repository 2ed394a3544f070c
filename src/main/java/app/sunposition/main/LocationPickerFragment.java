/*
 * A dialog offering several ways to choose a location and reporting the choice to a
 * LocationResultListener. newInstance packs the current coordinate, its name and a save flag into
 * the arguments; onCreateView wires each option button to a LocationOptionClickListener and shows
 * the save button only when all of these are usable. Results from the saved-locations and search
 * activities arrive in onActivityResult and go through deliverResult, which notifies the listener
 * and dismisses. The listener is resolved in onAttach, which the fragment lifecycle runs before
 * the view exists.
 */
package app.sunposition.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.moon.Coordinate;
import ui.scroll.ShapedDialogFragment;

import com.gartetec.sunposition.persistence.SavedLocation;

public class LocationPickerFragment extends ShapedDialogFragment {
    /**
     * Argument keys; -999.0 serves as the missing value for both coordinates, since no valid
     * latitude or longitude lies that far outside ±180.
     */
    private static final String USER_LATITUDE_KEY = "userLatitude";
    private static final String USER_LONGITUDE_KEY = "userLongitude";
    private static final String USER_LOCATION_NAME_KEY = "userLocationName";
    protected static final String ALLOW_SAVE_KEY = "allowSave";

    /**
     * Reads the fields of coordinate directly, so a null coordinate throws here; name may be null,
     * which later hides the save button.
     */
    public static LocationPickerFragment newInstance(
            Coordinate coordinate, String name, boolean allowSave) {
        Bundle args = new Bundle();
        double lat = coordinate.latitude;
        double lon = coordinate.longitude;
        args.putDouble(USER_LATITUDE_KEY, lat);
        args.putDouble(USER_LONGITUDE_KEY, lon);
        args.putString(USER_LOCATION_NAME_KEY, name);
        args.putBoolean(ALLOW_SAVE_KEY, allowSave);
        LocationPickerFragment dialog = new LocationPickerFragment();
        dialog.setArguments(args);
        return dialog;
    }
    /**
     * Public so LocationOptionClickListener can notify it directly when the location is kept.
     */
    public LocationResultListener listener;

    public LocationPickerFragment() {
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SavedLocation loc;
        if (requestCode == 1) {
            // Cancelled picks deliver nothing and leave the picker open.
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                // The saved location must be stored as a Serializable under "result"; its own name
                // is passed on, unlike for search results.
                if (extras != null && (loc = (SavedLocation) extras.getSerializable(
                        "result")) != null) {
                    deliverResult(loc.name, loc.latitude, loc.longitude);
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // Missing extras fall back to -999.0, and a result missing either coordinate is
                // ignored, leaving the picker open; for example lat 48.1 with no "long" extra
                // delivers nothing.
                double lat = data.getDoubleExtra("lat", -999.0);
                double lon = data.getDoubleExtra("long", -999.0);
                if ((lat != -999.0) && (lon != -999.0)) {
                    deliverResult(null, lat, lon);
                }
            }
        } else {
            // Request codes other than 1 and 2 go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener from the target fragment wins over the context. With neither, attach throws at once
        // rather than failing later on a click.
        Fragment parent = getTargetFragment();
        if (parent instanceof LocationResultListener) {
            listener = (LocationResultListener) parent;
        } else if (context instanceof LocationResultListener) {
            listener = (LocationResultListener) context;
        } else {
            throw new RuntimeException("No Listener provided!");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.location_chooser, container, false);
        View button = root.findViewById(R.id.keepLocation);
        button.setOnClickListener(new LocationOptionClickListener(this, 0));
        button = root.findViewById(R.id.newLongLat);
        button.setOnClickListener(new LocationOptionClickListener(this, 1));
        button = root.findViewById(R.id.savedLocations);
        button.setOnClickListener(new LocationOptionClickListener(this, 2));
        button = root.findViewById(R.id.searchLocations);
        button.setOnClickListener(new LocationOptionClickListener(this, 3));
        Bundle args = getArguments();
        // Each argument is read with a default, so a picker with null arguments still builds; it
        // then just hides the save button.
        double latitude = -999;
        if (args != null) {
            latitude = args.getDouble(USER_LATITUDE_KEY, -999.0);
        }
        double longitude = -999;
        if (args != null) {
            longitude = args.getDouble(USER_LONGITUDE_KEY, -999.0);
        }
        String locationName = null;
        if (args != null) {
            locationName = args.getString(USER_LOCATION_NAME_KEY);
        }
        boolean allowSave = false;
        if (args != null) {
            allowSave = args.getBoolean(ALLOW_SAVE_KEY, false);
        }
        button = root.findViewById(R.id.saveLocation);
        // Saving needs both coordinates, a name and allowSave; for example newInstance(coord,
        // null, true) hides the button because the name is null.
        if (latitude != -999.0 && longitude != -999.0
                && locationName != null && allowSave) {
            button.setOnClickListener(new SaveLocationClickListener(this,
                    latitude, longitude, locationName));
        } else {
            button.setVisibility(View.GONE);
        }
        button = root.findViewById(R.id.cancel);
        button.setOnClickListener(new LocationOptionClickListener(this, 4));
        return root;
    }
    /**
     * Common end of every successful pick: the result carries picked true, the coordinate and the
     * name (null for searched places), and the picker is dismissed even when no listener is set.
     */
    public final void deliverResult(String name, double lat, double lon) {
        if (listener != null) {
            LocationResult result = new LocationResult();
            result.picked = true;
            result.location = new Coordinate(lat, lon);
            result.name = name;
            listener.onResult(result);
        }
        dismiss();
    }
}
