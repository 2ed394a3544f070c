// Stand-in for the Google Maps SDK (play-services-maps cannot run here): only what the app calls.
// It keeps what the app adds (camera, markers, type, style, listeners) and draws it plainly in
// SupportMapFragment's view: a flat background per map type, a lat/lng grid, the markers and the
// open info window.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    final View view;
    int width, height;
    int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    final List<Marker> markers = new ArrayList<>();
    Marker infoMarker;
    int mapType = MAP_TYPE_NORMAL;
    MapStyleOptions style;
    private final UiSettings uiSettings = new UiSettings();

    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;
    OnMarkerDragListener markerDragListener;
    OnInfoWindowClickListener infoWindowClickListener;
    OnInfoWindowCloseListener infoWindowCloseListener;
    InfoWindowAdapter infoWindowAdapter;
    OnCameraMoveListener cameraMoveListener;
    OnCameraIdleListener cameraIdleListener;
    OnMapLoadedCallback mapLoadedCallback;
    boolean loaded;

    GoogleMap(View view) {
        this.view = view;
    }

    double worldSize() {
        float density = view.getResources().getDisplayMetrics().density;
        return 256.0 * density * Math.pow(2, camera.zoom);
    }

    double centerX() {
        return paddingLeft + (width - paddingLeft - paddingRight) / 2.0;
    }

    double centerY() {
        return paddingTop + (height - paddingTop - paddingBottom) / 2.0;
    }

    public void invalidate() {
        view.postInvalidate();
    }

    void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        invalidate();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    /**
     * Unlike the SDK, a bounds update keeps the current bearing where the SDK's gives bearing 0.
     * Every update sets tilt to 0, even a plain newLatLng. The move and idle listeners fire
     * synchronously inside this call, while the SDK reports camera movement asynchronously.
     */
    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            int w = width - paddingLeft - paddingRight - 2 * update.padding;
            int h = height - paddingTop - paddingBottom - 2 * update.padding;
            if (width <= 0 || height <= 0) {
                // as the real map does before layout
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0.");
            }
            LatLngBounds b = update.bounds;
            float density = view.getResources().getDisplayMetrics().density;
            double dx = Math.max(1e-9, Projection.worldX(b.northeast.longitude, 1) - Projection.worldX(b.southwest.longitude, 1));
            double dy = Math.max(1e-9, Projection.worldY(b.southwest.latitude, 1) - Projection.worldY(b.northeast.latitude, 1));
            double zoom = Math.min(Math.log(Math.max(1, w) / (256.0 * density * dx)), Math.log(Math.max(1, h) / (256.0 * density * dy))) / Math.log(2);
            zoom = Math.max(2, Math.min(21, zoom));
            camera = new CameraPosition(b.getCenter(), (float) zoom, 0f, camera.bearing);
        } else {
            float zoom = Float.isNaN(update.zoom) ? camera.zoom : Math.max(2f, Math.min(21f, update.zoom));
            camera = new CameraPosition(update.target, zoom, 0f, camera.bearing);
        }
        cameraMoved();
    }

    /**
     * Jumps at once like moveCamera; the SDK animates over time and reports camera moves along the
     * way.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    void setCamera(CameraPosition position) {
        camera = position;
        cameraMoved();
    }

    private void cameraMoved() {
        invalidate();
        if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    }

    public void clear() {
        markers.clear();
        infoMarker = null;
        invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        invalidate();
        return marker;
    }

    /** Called by Marker.remove(). */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        if (infoMarker == marker) infoMarker = null;
        invalidate();
    }

    /** Called by Marker.showInfoWindow()/hideInfoWindow(); null closes the open window. */
    public void showInfoWindow(Marker marker) {
        Marker old = infoMarker;
        if (old != null && old != marker) {
            old.setInfoWindowShown(false);
            if (infoWindowCloseListener != null) infoWindowCloseListener.onInfoWindowClose(old);
        }
        infoMarker = marker;
        if (marker != null) marker.setInfoWindowShown(true);
        invalidate();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        invalidate();
    }

    /**
     * Always returns true, while the SDK returns false for a style it cannot parse; here the style
     * only switches the drawing to a dark background.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        invalidate();
        return true;
    }

    public MapStyleOptions getMapStyle() {
        return style;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        infoWindowCloseListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (loaded && callback != null) view.post(callback::onMapLoaded);
    }
}
