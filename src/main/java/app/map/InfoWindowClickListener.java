package app.map;

import mapmodel.MapMarker;

/**
 * Called when a marker's info window is clicked.
 */
public interface InfoWindowClickListener {
	void onInfoWindowClick(MapMarker marker);
}
