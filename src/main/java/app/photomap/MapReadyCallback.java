package app.photomap;

import android.net.Uri;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import app.ipc.RemoteProxy;
import app.map.CameraStateListener;
import app.map.ListenerStub;
import app.moon.Coordinate;

import clustering.ClusterController;

import com.bumptech.glide.c_2;
import com.google.android.gms.maps.model.LatLng;
import com.gartetec.sunposition.persistence.PhotoItem;

import core.MapHandle;

import errors.RemoteCallException;

import maps.RemoteBinderProxy;

import mapmarkers.MarkerGroup;

import markers.Binder2;

import rendering.ClusterRendererBase;

import transitions.ViewInfoAdapter;

/**
 * Sets up clustering, listeners and the initial camera each time the map becomes ready.
 */
public final class MapReadyCallback implements CameraStateListener {
    public final MapFragment fragment;
    public final boolean showLocation;

    public MapReadyCallback(MapFragment fragment, boolean showLocation) {
        this.fragment = fragment;
        this.showLocation = showLocation;
    }

    @Override
    public final void onCameraStateChange(MapHandle map) {
        MapFragment fragment = this.fragment;
        fragment.mapStyle = map;
        map.getUiSettings().disableMapToolbar();
        // 56 dp of top padding converted to pixels, so 112 px at density 2.
        map.setPadding(0, (int) TypedValue.applyDimension(1, 56.0F, fragment.q().getDisplayMetrics()));
        fragment.setMapSettings(fragment.mapSettings);
        // The cluster manager is created once and reused when the map is ready again, and only its
        // renderer is replaced.
        if (fragment.clusterManager == null) {
            fragment.clusterManager = new ClusterController(fragment.W(), map);
        }
        SunClusterRenderer renderer = new SunClusterRenderer(fragment, fragment.W(), map, fragment.clusterManager);

        // Detach the previous renderer's listeners before installing the new one.
        ClusterController clusterManager = fragment.clusterManager;
        clusterManager.renderer.itemClickListener = null;
        clusterManager.clusterMarkers.clear();
        clusterManager.markers.clear();
        ClusterController previousController = clusterManager.renderer.clusterController;
        MarkerGroup markers = previousController.markers;
        markers.dragListener = null;
        markers.clickListener = null;
        markers.longClickListener = null;
        MarkerGroup clusterMarkers = previousController.clusterMarkers;
        clusterMarkers.dragListener = null;
        clusterMarkers.clickListener = null;
        clusterMarkers.longClickListener = null;
        // The new renderer is installed and added before the stored listeners are copied onto it,
        // and only then are items reclustered.
        clusterManager.renderer = renderer;
        renderer.onAdd();
        ClusterRendererBase installed = clusterManager.renderer;
        installed.itemClickListener = clusterManager.itemClickListener;
        installed.infoWindowClickListener = clusterManager.infoWindowClickListener;
        clusterManager.cluster();

        View view = LayoutInflater.from(fragment.W()).inflate(2131492967, null);
        ClusterController listenerOwner = fragment.clusterManager;
        listenerOwner.markers.infoWindowAdapter = new ViewInfoAdapter(view);
        MenuItemClickListener itemListener = new MenuItemClickListener(fragment);
        listenerOwner.itemClickListener = itemListener;
        ClusterRendererBase activeRenderer = listenerOwner.renderer;
        activeRenderer.itemClickListener = itemListener;
        MenuItemClickListener infoListener = new MenuItemClickListener(fragment);
        listenerOwner.infoWindowClickListener = infoListener;
        activeRenderer.infoWindowClickListener = infoListener;
        // Camera idle updates the renderer's zoom, which decides whether items cluster.
        map.setOnCameraIdleListener(renderer);

        ClusterController clickTarget = fragment.clusterManager;
        RemoteProxy delegate = (RemoteBinderProxy) map.delegate;
        // Both branches send one one-way call with code 99 and differ only in the binder written.
        // A RemoteException becomes unchecked.
        try {
            if (clickTarget == null) {
                Parcel parcel = delegate.newRequestParcel();
                Binder2.writeBinder(parcel, null);
                delegate.transactOneWay(parcel, 99);
            } else {
                ListenerStub stub = new ListenerStub(clickTarget);
                Parcel parcel = delegate.newRequestParcel();
                Binder2.writeBinder(parcel, stub);
                delegate.transactOneWay(parcel, 99);
            }
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }

        Uri uri = (Uri) fragment.viewModel.pendingEvent.d();
        // Centering happens only when requested and the pending photo has a location, and
        // centerOnPhoto is cleared only in that case.
        if (showLocation && uri != null) {
            PhotoItem photo = fragment.photoAdapter.findByUri(uri);
            if (photo != null) {
                Coordinate location = photo.location;
                if (location != null) {
                    map.moveCamera(c_2.n(new LatLng(location.latitude, location.longitude), 16.0F));
                    fragment.centerOnPhoto = false;
                }
            }
        }
        fragment.populateMap(map);
    }
}
