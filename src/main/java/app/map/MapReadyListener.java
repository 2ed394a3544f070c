/*
 * Narrows OnMapReadyCallback by redeclaring its single onMapReady method for a GoogleMap.
 */
package app.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Receives the map once it is ready.
 */
public interface MapReadyListener extends OnMapReadyCallback {
	void onMapReady(GoogleMap map);
}
