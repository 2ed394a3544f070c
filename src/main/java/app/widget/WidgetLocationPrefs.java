/*
 * Reads one widget's saved user location from shared preferences, using keys with an empty prefix
 * and the widget id as suffix. resolveLocation picks among three sources: the per-widget keys if
 * their flag exists, else the keys without a suffix, else the last known device location. A
 * missing name falls back first to LocationNames.findName, then to formatted coordinates.
 */
package app.widget;

import app.location.LocationNames;
import app.moon.Coordinate;

import android.content.Context;
import android.content.SharedPreferences;

import app.map.MapUtils;

import prefs.PreferenceNames;

import app.format.TimeFormatter;

public final class WidgetLocationPrefs extends PrefKeys {
    public final Context context;

    public WidgetLocationPrefs(Context context, int widgetId) {
        super("", widgetId);
        this.context = context;
    }

    /**
     * Missing coordinates read as 0, 0. The stored floats are widened to double.
     */
    public final Coordinate loadSavedLocation() {
        SharedPreferences prefs = PreferenceNames.getPreferences(context);
        double lat = prefs.getFloat(key("widgetUserLocationLatitude_"), 0f);
        double lng = prefs.getFloat(key("widgetUserLocationLongitude_"), 0f);
        return new Coordinate(lat, lng);
    }

    public final void resolveLocation(LocationNameCallback locationNameCallback) {
        SharedPreferences prefs = PreferenceNames.getPreferences(context);
        String savedName;
        // Only the presence of the per-widget flag decides which key set is used, not its value.
        if (!prefs.contains(key("widgetUseUserLocation_"))) {
            // Keys without the widget id suffix
            prefs = context.getSharedPreferences(PreferenceNames.getPreferencesName(context), Context.MODE_PRIVATE);
            if (prefs.getBoolean("widgetUseUserLocation", false)) {
                double lat = prefs.getFloat("widgetUserLocationLatitude", 0f);
                double lng = prefs.getFloat("widgetUserLocationLongitude", 0f);
                Coordinate coord = new Coordinate(lat, lng);
                String name = prefs.getString("widgetUserLocationName", null);
                if (name == null) {
                    name = LocationNames.findName(context, coord, "widget");
                    if (name == null) {
                        name = TimeFormatter.formatLocation(context, coord);
                    }
                }
                locationNameCallback.onResolved(context, true, coord, name);
                return;
            }
            // No user location is stored under the old keys, so the last known device location is
            // requested instead, with handler code 7 and the context.
            MapUtils.requestLastKnownLocation(context, new LastLocationHandler(7, context, locationNameCallback));
            return;
        }

        // The per-widget flag exists; when it is true, the saved coordinates and name are used.
        if (prefs.getBoolean(key("widgetUseUserLocation_"), false)) {
            Coordinate savedLocation = loadSavedLocation();
            SharedPreferences prefs2 = PreferenceNames.getPreferences(context);
            savedName = prefs2.getString(key("widgetUserLocationName_"), null);
            if (savedName == null) {
                savedName = LocationNames.findName(context, savedLocation, "widget");
                if (savedName == null) {
                    savedName = TimeFormatter.formatLocation(context, savedLocation);
                }
                locationNameCallback.onResolved(context, true, savedLocation, savedName);
                return;
            }
            locationNameCallback.onResolved(context, true, savedLocation, savedName);
            return;
        }

        // The per-widget flag is false, so the last known device location is requested, with
        // handler code 6 and these prefs.
        MapUtils.requestLastKnownLocation(context, new LastLocationHandler(6, this, locationNameCallback));
    }
}
