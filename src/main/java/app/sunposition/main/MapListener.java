/*
 * Routes map and marker taps to the owning MapFragment: tapping a marker selects it, while tapping
 * the map first creates a marker at that position and then selects the new marker.
 */
package app.sunposition.main;

import com.google.android.gms.maps.model.LatLng;

import app.map.MapClickListener;
import app.map.MarkerClickListener;
import com.google.android.gms.maps.model.Marker;

public final class MapListener
        implements MarkerClickListener, MapClickListener {
    public final MapFragment owner;
    public MapListener(MapFragment owner) {
        this.owner = owner;
    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        owner.selectMarker(marker);
        return true;
    }
    @Override
    public void onMapClick(LatLng pos) {
        owner.selectMarker(MapFragment.createMarker(owner.map, pos));
    }
}
