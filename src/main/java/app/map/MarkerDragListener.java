/*
 * Declares the marker drag callbacks, called at the start, on each move during the drag, and at
 * the end.
 */
package app.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public interface MarkerDragListener extends GoogleMap.OnMarkerDragListener {
	void onMarkerDragStart(Marker marker);
	void onMarkerDrag(Marker marker);
	void onMarkerDragEnd(Marker marker);
}
