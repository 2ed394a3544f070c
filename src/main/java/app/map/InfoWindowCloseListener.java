package app.map;

import mapmodel.MapMarker;

/**
 * Called when a marker's info window closes.
 */
public interface InfoWindowCloseListener {
	void onInfoWindowClose(MapMarker marker);
}
