/*
 * Geocodes one coordinate and posts exactly one result to the store's handler, so the callback
 * runs on that handler's thread whether or not the lookup worked.
 */
package app.work;

import android.location.Address;
import android.location.Geocoder;

import app.moon.Coordinate;
import app.moon.LocationCallback;

import java.util.List;

/**
 * Looks up a place name for a coordinate with the Geocoder, off the UI thread, and hands it to the
 * callback on the store's handler. With no name found the unknown-place sentinel is passed, so the
 * coordinates are shown instead.
 */
public final class LookupTask implements Runnable {
    public final LookupStore store;
    public final Coordinate location;
    public final LocationCallback callback;
    public final int maxResults;

    public LookupTask(LookupStore store, Coordinate location, LocationCallback callback, int maxResults) {
        this.store = store;
        this.location = location;
        this.callback = callback;
        this.maxResults = maxResults;
    }

    @Override
    public void run() {
        String name = null;
        try {
            // maxResults caps how many addresses are requested, and the call blocks until the
            // geocoder answers or fails.
            List<Address> addresses = new Geocoder(store.context).getFromLocation(location.latitude, location.longitude, maxResults);
            if (addresses != null) {
                for (Address a : addresses) {
                    // Addresses are tried in order, preferring locality, then sub-admin area, then
                    // admin area; the first address with any of them wins.
                    name = a.getLocality() != null ? a.getLocality()
                            : a.getSubAdminArea() != null ? a.getSubAdminArea() : a.getAdminArea();
                    if (name != null) {
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
            // No network or no geocoder: the place stays unnamed.
        }
        // The sentinel keeps the label non-null, so the callback never receives a null name.
        final String label = name != null ? name : "&^&^&UNKNOWN&^&^&";
        store.handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLocationSet(location, label);
            }
        });
    }
}
