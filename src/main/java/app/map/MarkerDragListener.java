package app.map;

import mapmodel.MapMarker;

/**
 * Receives the start, each move and the end of a marker drag.
 */
public interface MarkerDragListener {
	void onMarkerDragStart(MapMarker marker);
	void onMarkerDrag(MapMarker marker);
	void onMarkerDragEnd(MapMarker marker);
}
