package app.widget;

import app.location.LocationNames;
import app.moon.Coordinate;

import android.content.Context;
import android.content.SharedPreferences;

import app.map.MapUtils;

import prefs.PreferenceNames;

import app.format.TimeFormatter;

/**
 * Location keys for one widget. The empty prefix makes each key the name followed by the widget
 * id.
 */
public final class WidgetLocationPrefs extends PrefKeys {
    public final Context context;

    public WidgetLocationPrefs(Context context, int widgetId) {
        super("", widgetId);
        this.context = context;
    }

    /**
     * Missing values read as 0, so this returns 0,0 rather than null. Values are stored as floats,
     * so precision is limited to float.
     */
    public final Coordinate loadSavedLocation() {
        SharedPreferences prefs = PreferenceNames.getPreferences(context);
        double lat = (double) prefs.getFloat(key("widgetUserLocationLatitude_"), 0f);
        double lng = (double) prefs.getFloat(key("widgetUserLocationLongitude_"), 0f);
        return new Coordinate(lat, lng);
    }

    public final void resolveLocation(LocationNameCallback locationNameCallback) {
        Context ctx = context;
        SharedPreferences prefs = PreferenceNames.getPreferences(ctx);
        String savedName;
        // Whether the per-widget flag is present, not its value, decides which set of keys
        // applies.
        if (!prefs.contains(key("widgetUseUserLocation_"))) {
            // Keys without the widget id suffix
            prefs = ctx.getSharedPreferences(PreferenceNames.getPreferencesName(ctx), Context.MODE_PRIVATE);
            if (prefs.getBoolean("widgetUseUserLocation", false)) {
                double lat = (double) prefs.getFloat("widgetUserLocationLatitude", 0f);
                double lng = (double) prefs.getFloat("widgetUserLocationLongitude", 0f);
                Coordinate coord = new Coordinate(lat, lng);
                String name = prefs.getString("widgetUserLocationName", null);
                // The name falls back to a looked-up name, then to the formatted coordinate.
                if (name == null) {
                    name = LocationNames.findName(ctx, coord, "widget");
                    if (name == null) {
                        name = TimeFormatter.formatLocation(ctx, coord);
                    }
                }
                locationNameCallback.onResolved(ctx, true, coord, name);
                return;
            }
            // The keys without the suffix hold no user location, so the last known device location
            // is used.
            MapUtils.requestLastKnownLocation(ctx, new LastLocationHandler(7, ctx, locationNameCallback));
            return;
        }

        // The same name fallback applies to the per-widget keys.
        if (prefs.getBoolean(key("widgetUseUserLocation_"), false)) {
            Coordinate savedLocation = loadSavedLocation();
            SharedPreferences prefs2 = PreferenceNames.getPreferences(ctx);
            savedName = prefs2.getString(key("widgetUserLocationName_"), null);
            if (savedName == null) {
                Coordinate coord = savedLocation;
                savedName = LocationNames.findName(ctx, savedLocation, "widget");
                if (savedName == null) {
                    savedName = TimeFormatter.formatLocation(ctx, savedLocation);
                }
                locationNameCallback.onResolved(ctx, true, coord, savedName);
                return;
            }
            locationNameCallback.onResolved(ctx, true, savedLocation, savedName);
            return;
        }

        // The per-widget flag is present but false, so the last known device location is used.
        MapUtils.requestLastKnownLocation(ctx, new LastLocationHandler(6, this, locationNameCallback));
    }
}
