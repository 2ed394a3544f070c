package app.photomap;

import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import app.map.MapReadyListener;
import app.moon.Coordinate;

import clustering.ClusterController;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.gartetec.sunposition.persistence.PhotoItem;
import com.melvario.sunpositioncore.R;

/**
 * Sets up clustering, listeners and the initial camera each time the map becomes ready.
 */
public final class MapReadyCallback implements MapReadyListener {
    public final MapFragment fragment;
    public final boolean showLocation;

    public MapReadyCallback(MapFragment fragment, boolean showLocation) {
        this.fragment = fragment;
        this.showLocation = showLocation;
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        MapFragment fragment = this.fragment;
        fragment.map = map;
        map.getUiSettings().setMapToolbarEnabled(false);
        // 56 dp of top padding (the toolbar) converted to pixels, so 112 px at density 2.
        map.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56.0F, fragment.getResources().getDisplayMetrics()), 0, 0);
        fragment.setMapSettings(fragment.mapSettings);
        // The cluster manager is created once and reused when the map is ready again, and only its
        // renderer is replaced.
        if (fragment.clusterManager == null) {
            fragment.clusterManager = new ClusterController(fragment.requireContext(), map);
        }
        PhotoClusterRenderer renderer = new PhotoClusterRenderer(fragment, fragment.requireContext(), map, fragment.clusterManager);
        ClusterController clusterManager = fragment.clusterManager;
        clusterManager.setRenderer(renderer);
        View view = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.photo_info_window, null);
        clusterManager.infoWindowAdapter = new PhotoInfoWindowAdapter(view, fragment.dateFormatter);
        PhotoMarkerListener itemListener = new PhotoMarkerListener(fragment);
        clusterManager.itemClickListener = itemListener;
        clusterManager.infoWindowClickListener = itemListener;
        // Camera idle updates the renderer's zoom, which decides whether items cluster; marker and
        // info window events reach the items through the cluster manager.
        map.setOnCameraIdleListener(clusterManager);
        map.setOnMarkerClickListener(clusterManager);
        map.setOnInfoWindowClickListener(clusterManager);
        map.setInfoWindowAdapter(clusterManager);
        Uri uri = fragment.viewModel.currentUri.getValue();
        // Centering happens only when requested and the current photo has a location, and
        // the initial camera move is dropped only in that case.
        if (showLocation && uri != null) {
            PhotoItem photo = fragment.photoAdapter.findPhoto(uri);
            if (photo != null) {
                Coordinate location = photo.location;
                if (location != null) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.latitude, location.longitude), 16.0F));
                    fragment.initialCameraMove = false;
                }
            }
        }
        fragment.populateMap(map);
    }
}
