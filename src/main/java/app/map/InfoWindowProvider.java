package app.map;

import android.view.View;

import mapmodel.MapMarker;

/**
 * Supplies views for a marker's info window, either the whole window or only its contents.
 */
public interface InfoWindowProvider {
	View getInfoWindow(MapMarker marker);
	View getInfoContents(MapMarker marker);
}
