/*
 * One class with two uses picked by kind. update and isAccurateEnough work on the collected
 * location field and ignore target. The SavedStateReader methods read the SharedPreferences held
 * in target and cast it, so they need a SharedPreferences there.
 */
package state;

import android.content.SharedPreferences;
import android.location.Location;

import app.moon.Coordinate;
import app.moon.SavedStateReader;

import java.io.Serializable;

/**
 * Kind 20: collects last-known locations and keeps the newest in location. Kind 22: reads back the
 * presenter state HostActivity.onPause wrote to the preferences (target).
 */
public final class LocationAccumulator implements SavedStateReader {
    public final int kind;
    public final Object target;
    public Location location;

    public LocationAccumulator(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * A null fix is ignored, and a fix replaces the stored one only when strictly newer, so of two
     * fixes with the same time the first is kept.
     */
    public final void update(Location newLocation) {
        if (newLocation == null) {
            return;
        }
        Location best = location;
        if (best == null || newLocation.getTime() > best.getTime()) {
            location = newLocation;
        }
    }

    /**
     * True when a location was collected and its accuracy is known and within minAccuracy metres.
     */
    public final boolean isAccurateEnough(int minAccuracy) {
        // For example, a fix with accuracy 25 m passes a minAccuracy of 30 but fails 20; a fix
        // without accuracy always fails.
        Location best = location;
        return best != null && best.hasAccuracy() && best.getAccuracy() <= minAccuracy;
    }

    /**
     * Null when no location was stored.
     */
    @Override
    public Coordinate getLocation() {
        SharedPreferences preferences = (SharedPreferences) target;
        // Both keys must exist, so the 0 defaults below are never used.
        if (!preferences.contains("currentLocationLat") || !preferences.contains("currentLocationLon")) {
            return null;
        }
        return new Coordinate(preferences.getFloat("currentLocationLat", 0f), preferences.getFloat("currentLocationLon", 0f));
    }

    @Override
    public String getString(String key) {
        return ((SharedPreferences) target).getString(key, null);
    }

    /**
     * Dates and times are not kept across starts.
     */
    @Override
    public Serializable getSerializable(String key) {
        return null;
    }

    @Override
    public int getInt() {
        return -1;
    }

    @Override
    public boolean getBoolean(boolean defaultValue) {
        // The key is fixed; defaultValue applies only when the key was never stored.
        return ((SharedPreferences) target).getBoolean("useCurrentLocation", defaultValue);
    }
}
