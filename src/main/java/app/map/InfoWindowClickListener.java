/*
 * Declares the Google Maps info-window click callback under this package's own name.
 */
package app.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public interface InfoWindowClickListener extends GoogleMap.OnInfoWindowClickListener {
	void onInfoWindowClick(Marker marker);
}
