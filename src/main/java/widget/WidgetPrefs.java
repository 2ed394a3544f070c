/*
 * Reads, clears and writes one widget's stored preferences, using keys that PrefKeys builds from a
 * prefix chosen by mode. Location entries go through a WidgetLocationPrefs for the same widget id.
 * Event types, design and show flags and the zone go through the preferences returned by
 * PreferenceNames.
 */
package widget;

import android.content.Context;
import android.content.SharedPreferences;

import app.moon.Coordinate;
import app.ui.rows.SunEventType;
import app.widget.PrefKeys;
import app.widget.WidgetLocationPrefs;

import app.sunposition.main.LocationResult;

import prefs.PreferenceNames;

import java.util.ArrayList;

public final class WidgetPrefs extends PrefKeys {
    public final Context context;
    public final WidgetLocationPrefs locationStore;
    public int mode;
    public Context widgetContext;

    /**
     * This constructor sets only context and locationStore. widgetContext, which readItems and
     * clearAll use, is set only by the other constructor.
     */
    public WidgetPrefs(int widgetId, Context context, String prefix) {
        super(prefix, widgetId);
        this.context = context;
        this.locationStore = new WidgetLocationPrefs(context, widgetId);
    }

    // mode 1 selects the "prefWidget" key prefix, any other mode the detailed widget prefix
    public WidgetPrefs(Context context, int widgetId, int mode) {
        this(widgetId, context, mode == 1 ? "prefWidget" : "detailed_widget_");
        this.mode = mode;
        this.widgetContext = context;
    }

    public final void clearAll() {
        switch (this.mode) {
            // Mode 0 removes only items_ besides the location. Other modes remove their design and
            // show flags instead.
            case 0:
                clearLocation();
                PreferenceNames.getPreferences(this.widgetContext).edit().remove(key("items_")).apply();
                return;
            default:
                clearLocation();
                PreferenceNames.getPreferences(this.widgetContext).edit().remove(key("Design_")).remove(key("ShowSun_")).remove(key("ShowMoon_")).apply();
                return;
        }
    }

    public final void clearLocation() {
        WidgetLocationPrefs widgetLocationPrefs = this.locationStore;
        PreferenceNames.getPreferences(widgetLocationPrefs.context).edit().remove(widgetLocationPrefs.key("widgetUseUserLocation_")).remove(widgetLocationPrefs.key("widgetUserLocationName_")).remove(widgetLocationPrefs.key("widgetUserLocationLatitude_")).remove(widgetLocationPrefs.key("widgetUserLocationLongitude_")).apply();
        // Removing tz_ means later readers such as loadConfig get a null zone.
        PreferenceNames.getPreferences(this.context).edit().remove(key("tz_")).apply();
    }

    public ArrayList<SunEventType> readItems() {
        String stored = PreferenceNames.getPreferences(this.widgetContext).getString(key("items_"), null);
        if (stored != null) {
            // items are stored as a comma-separated list of values
            String[] values = stored.split(",");
            ArrayList<SunEventType> eventTypes = new ArrayList<>(values.length);
            for (String value : values) {
                int length = value.length();
                // For "3,,7", split gives "3", "", "7", and the empty piece is skipped.
                // Integer.valueOf throws NumberFormatException on a piece that is not a number.
                if (length > 0) {
                    SunEventType eventType = SunEventType.findByValue(Integer.valueOf(value).intValue());
                    // Values with no matching SunEventType are dropped, so the result can be
                    // shorter than the stored list.
                    if (eventType != null) {
                        eventTypes.add(eventType);
                    }
                }
            }
            return eventTypes;
        }
        // With no stored key the result is an empty list, not null.
        return new ArrayList<>();
    }

    public final void saveLocation(LocationResult locationChoice) {
        WidgetLocationPrefs widgetLocationPrefs = this.locationStore;
        SharedPreferences.Editor edit = PreferenceNames.getPreferences(widgetLocationPrefs.context).edit();
        edit.putBoolean(widgetLocationPrefs.key("widgetUseUserLocation_"), locationChoice.picked);
        // The flag is always written, but the name and coordinates are written only when picked.
        // When it is false, earlier stored values stay. Coordinates are cast to float.
        if (locationChoice.picked) {
            edit.putString(widgetLocationPrefs.key("widgetUserLocationName_"), locationChoice.name);
            edit.putFloat(widgetLocationPrefs.key("widgetUserLocationLatitude_"), (float) locationChoice.location.latitude);
            edit.putFloat(widgetLocationPrefs.key("widgetUserLocationLongitude_"), (float) locationChoice.location.longitude);
        }
        edit.apply();
    }
}
