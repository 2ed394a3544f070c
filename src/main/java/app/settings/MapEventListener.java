package app.settings;

import app.map.MapClickListener;
import app.map.MapLoadedCallback;
import app.moon.Coordinate;
import app.sunposition.main.HostActivity;

import com.google.android.gms.maps.model.LatLng;

/** Map listener of {@link SunMapFragment}. */
public final class MapEventListener implements MapClickListener, MapLoadedCallback {
    public final SunMapFragment host;

    public MapEventListener(SunMapFragment host) {
        this.host = host;
    }

    @Override
    public void onMapLoaded() {
        // The camera moves only once the map has loaded.
        this.host.moveCamera();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        MeshSink nav = this.host.listener;
        // The host's listener must be a HostActivity, or this cast throws.
        HostActivity nav2 = (HostActivity) nav;
        nav2.getClass();
        // The tapped point becomes the manually set location.
        Coordinate location = new Coordinate(latLng.latitude, latLng.longitude);
        nav2.presenter.setLocationManually(location, null, null);
    }
}
