/*
 * Declares the Google Maps info-window close callback under this package's own name.
 */
package app.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public interface InfoWindowCloseListener extends GoogleMap.OnInfoWindowCloseListener {
	void onInfoWindowClose(Marker marker);
}
