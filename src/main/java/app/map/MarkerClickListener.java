/*
 * Declares the marker tap callback; returning true consumes the tap and skips the map's default
 * behaviour.
 */
package app.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public interface MarkerClickListener extends GoogleMap.OnMarkerClickListener {
	boolean onMarkerClick(Marker marker);
}
