/*
 * Declares the Google Maps tap-on-map callback, which receives the tapped coordinates.
 */
package app.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public interface MapClickListener extends GoogleMap.OnMapClickListener {
	void onMapClick(LatLng latLng);
}
