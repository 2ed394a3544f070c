/*
 * Supplies custom info-window views for Google Maps: getInfoWindow is asked first, and
 * getInfoContents only when it returns null.
 */
package app.map;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public interface InfoWindowProvider extends GoogleMap.InfoWindowAdapter {
	View getInfoWindow(Marker marker);
	View getInfoContents(Marker marker);
}
