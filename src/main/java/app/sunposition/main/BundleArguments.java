/*
 * Wraps a Bundle for two jobs. The reader methods pull a stored location, flag, string,
 * serializable or event id from the wrapped bundle. The write and read methods store and restore
 * an edited coordinate in whatever bundle they are given.
 */
package app.sunposition.main;

import android.os.Bundle;

import app.moon.Coordinate;
import app.moon.SavedStateReader;
import app.state.StateSaver;

import java.io.Serializable;

public final class BundleArguments implements SavedStateReader, StateSaver {
    public final Bundle bundle;

    public BundleArguments(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public Serializable getSerializable(String key) {
        return this.bundle.getSerializable(key);
    }

    @Override
    public String getString(String key) {
        return this.bundle.getString(key, null);
    }

    @Override
    public Coordinate getLocation() {
        // Missing keys give null, as on a fresh start without a stored location.
        if (!this.bundle.containsKey("currentLocationLat") || !this.bundle.containsKey("currentLocationLon")) {
            return null;
        }
        return new Coordinate(this.bundle.getDouble("currentLocationLat", 0.0d), this.bundle.getDouble("currentLocationLon", 0.0d));
    }

    @Override
    public boolean getBoolean(boolean defaultValue) {
        // The key is fixed; only the fallback comes from the caller.
        return this.bundle.getBoolean("useCurrentLocation", defaultValue);
    }

    @Override
    public void write(Bundle bundle, Object value) {
        Coordinate coordinate = (Coordinate) value;
        if (coordinate != null) {
            // Saved as floats, so precision drops to about seven significant digits; a null
            // coordinate writes nothing.
            bundle.putFloat("edit.lat", (float) coordinate.latitude);
            bundle.putFloat("edit.lon", (float) coordinate.longitude);
        }
    }

    @Override
    public int getInt() {
        // Gives -1 when no event id was passed.
        return this.bundle.getInt("eventid", -1);
    }

    @Override
    public Object read(Bundle bundle) {
        float latitude = bundle.getFloat("edit.lat", -999.0f);
        float longitude = bundle.getFloat("edit.lon", -999.0f);
        // -999 lies outside every valid latitude and longitude, so it marks a missing value;
        // either half missing gives null.
        if (latitude == -999.0f || longitude == -999.0f) {
            return null;
        }
        return new Coordinate(latitude, longitude);
    }

}
