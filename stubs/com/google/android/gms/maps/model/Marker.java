// Stand-in for the Google Maps SDK (play-services-maps cannot run here): only what the app calls.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    final MarkerOptions options;
    private Object tag;
    private boolean infoWindowShown;

    /**
     * Public here; in the SDK markers come only from GoogleMap.addMarker.
     */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng latLng) {
        options.position = latLng;
        map.invalidate();
    }

    public String getTitle() {
        return options.title;
    }

    public void setTitle(String title) {
        options.title = title;
        map.invalidate();
    }

    public String getSnippet() {
        return options.snippet;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
        map.invalidate();
    }

    public float getRotation() {
        return options.rotation;
    }

    public void setRotation(float rotation) {
        options.rotation = rotation;
        map.invalidate();
    }

    public float getAnchorU() {
        return options.anchorU;
    }

    public float getAnchorV() {
        return options.anchorV;
    }

    public boolean isVisible() {
        return options.visible;
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
        map.invalidate();
    }

    public boolean isDraggable() {
        return options.draggable;
    }

    public void setDraggable(boolean draggable) {
        options.draggable = draggable;
    }

    public float getAlpha() {
        return options.alpha;
    }

    public void setAlpha(float alpha) {
        options.alpha = alpha;
        map.invalidate();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (infoWindowShown) map.showInfoWindow(null);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /**
     * Not in the SDK, whose isInfoWindowShown asks the map itself instead of reading a flag.
     */
    public void setInfoWindowShown(boolean shown) {
        this.infoWindowShown = shown;
    }

    public void remove() {
        map.removeMarker(this);
    }
}
