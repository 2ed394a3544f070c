/*
 * Connects the map events of the sun map fragment to its host. Map load, each camera move and
 * camera idle all call the host's moveCamera. A tap on the map, or the end of a marker drag, turns
 * the position into a Coordinate. That Coordinate goes to the host activity's presenter as a
 * manually set location.
 */
package app.settings;

import app.map.MapClickListener;
import app.map.MarkerDragListener;
import app.moon.Coordinate;
import app.sunposition.main.HostActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/** Map listener of {@link SunMapFragment}. */
public final class MapEventListener implements MapClickListener, MarkerDragListener, GoogleMap.OnMapLoadedCallback,
        GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener {
    public final SunMapFragment host;

    public MapEventListener(SunMapFragment host) {
        this.host = host;
    }

    @Override
    public void onMapLoaded() {
        this.host.moveCamera();
    }

    @Override
    public void onCameraMove() {
        // The overlay follows the map's centre, zoom and bearing.
        this.host.moveCamera();
    }

    @Override
    public void onCameraIdle() {
        // Called again once movement stops, so the final camera position is also applied.
        this.host.moveCamera();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Expects the host's listener to be a HostActivity; any other type throws
        // ClassCastException here.
        HostActivity activity = (HostActivity) this.host.listener;
        // Throws NullPointerException if the listener is null, before any location is built.
        activity.getClass();
        Coordinate location = new Coordinate(latLng.latitude, latLng.longitude);
        activity.presenter.setLocationManually(location, null, null);
    }

    /**
     * Drag start and the positions in between are ignored; only the drop changes the location.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // The marker's new position becomes the manually set location.
        onMapClick(marker.getPosition());
    }
}
