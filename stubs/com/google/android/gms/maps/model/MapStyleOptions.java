// Stand-in for the Google Maps SDK (play-services-maps cannot run here): only what the app calls.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    public final String json;

    /**
     * The SDK keeps the json private.
     */
    public MapStyleOptions(String json) {
        this.json = json;
    }
}
