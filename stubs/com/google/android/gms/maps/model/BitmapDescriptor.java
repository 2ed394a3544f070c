// Stand-in for the Google Maps SDK (play-services-maps cannot run here): only what the app calls.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Exposes its bitmap publicly; the SDK's type exposes none.
 */
public final class BitmapDescriptor {
    public final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
