/*
 * Turns a latitude/longitude pair into a short place name with the platform Geocoder. It asks for
 * one result only and turns every failure path into a null return, logging a warning under the
 * caller's tag.
 */
package app.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import app.moon.Coordinate;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Names a place by reverse geocoding. Blocks while the geocoder works, so it runs off the main
 * thread (the widget workers call it).
 */
public final class LocationNames {

    /**
     * The locality of the place, else its first address line, else null. tag names the caller in
     * the log.
     */
    public static String findName(Context context, Coordinate coordinate, String tag) {
        // Without a geocoder backend on the device no lookup is attempted, and null comes back at
        // once.
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(coordinate.latitude, coordinate.longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            // When getLocality is null, the first address line is returned instead.
            return address.getLocality() != null ? address.getLocality() : address.getAddressLine(0);
        } catch (IOException | IllegalArgumentException e) {
            // IOException covers a failed network lookup and IllegalArgumentException covers
            // out-of-range coordinates; both are only logged, never rethrown.
            android.util.Log.w(tag, "no name for " + coordinate.latitude + "," + coordinate.longitude, e);
            return null;
        }
    }
}
