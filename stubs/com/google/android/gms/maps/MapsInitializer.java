// Stand-in for the Google Maps SDK (play-services-maps cannot run here): only what the app calls.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Nothing to load for the stand-in: always succeeds (0 = ConnectionResult.SUCCESS). */
    public static synchronized int initialize(Context context) {
        // The SDK can return a failure code here; this stub cannot.
        return 0;
    }
}
