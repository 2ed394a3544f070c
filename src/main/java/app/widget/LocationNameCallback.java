/*
 * Receives a resolved location, whether the user chose it, and its display name.
 */
package app.widget;

import android.content.Context;

import app.moon.Coordinate;

public interface LocationNameCallback {
    void onResolved(Context context, boolean userLocation, Coordinate coordinate, String locationName);
}
