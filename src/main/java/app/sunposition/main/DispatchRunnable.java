/*
 * Runs a place search away from the UI thread: run() turns the query text into at most ten
 * coordinates through the platform Geocoder, then posts either the list or a failure callback to
 * the map fragment's handler, so the fragment's methods run on that handler's thread. The
 * requestId captured at construction is compared with the fragment's current searchId, so a newer
 * search makes older results be discarded. Only kind 0 does any work; other kinds return at once.
 */
package app.sunposition.main;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


/**
 * Kind 0: geocodes the search text off the UI thread and hands the places back to the map
 * picker through its handler.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int requestId;
    public final Object payload;

    /**
     * Generic constructor; its argument order puts requestId first, unlike the MapFragment
     * constructor below, which takes it last.
     */
    public DispatchRunnable(int requestId, int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.requestId = requestId;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                MapFragment self = (MapFragment) target;
                String query = (String) payload;
                Handler handler = self.handler;
                ArrayList<LatLng> results;
                try {
                    Geocoder coder = new Geocoder(self.getContext());
                    // Each Address becomes one LatLng in the same order, so an empty match list
                    // still reaches showSearchResults as an empty list rather than as a failure.
                    List<Address> addresses = coder.getFromLocationName(query, 10 /* cap */);
                    results = new ArrayList<>(addresses.size());
                    Iterator<Address> iter = addresses.iterator();
                    while (iter.hasNext()) {
                        Address address = iter.next();
                        LatLng position = new LatLng(address.getLatitude(), address.getLongitude());
                        results.add(position);
                    }
                } catch (Exception ex) {
                    // Any failure while geocoding reports the failure and sends no results.
                    handler.post(self::onSearchFailed);
                    return;
                }
                // Drop results of a search that has since been superseded
                if (requestId != self.searchId) {
                    // Stale results post nothing at all, not even onSearchFailed; a geocoding
                    // failure above is still reported for a stale search, because that catch
                    // returns before this check.
                    return;
                }
                try {
                    handler.post(() -> self.showSearchResults(results));
                } catch (Exception ex) {
                    handler.post(self::onSearchFailed);
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Search constructor; kind is always 0 here.
     */
    public DispatchRunnable(MapFragment target, String query, int requestId) {
        this.kind = 0;
        this.target = target;
        this.payload = query;
        this.requestId = requestId;
    }
}
