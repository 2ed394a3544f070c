package app.map;

import mapmodel.MapMarker;

/**
 * Receives marker clicks and returns a boolean result to the caller.
 */
public interface MarkerClickListener {
	boolean onMarkerClick(MapMarker marker);
}
