// Stand-in for the Google Maps SDK (play-services-maps cannot run here): only what the app calls.
package com.google.android.gms.maps.model;

/**
 * A Marker built on an instance writes its setters into these public fields, so the options change
 * with it, unlike the SDK's.
 */
public final class MarkerOptions {
    public LatLng position;
    public String title;
    public String snippet;
    public BitmapDescriptor icon;
    public float rotation;
    public float anchorU = 0.5f, anchorV = 1f;
    public float infoWindowAnchorU = 0.5f, infoWindowAnchorV = 0f;
    public boolean visible = true;
    public boolean draggable;
    public float alpha = 1f;

    public MarkerOptions position(LatLng latLng) {
        this.position = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions infoWindowAnchor(float u, float v) {
        this.infoWindowAnchorU = u;
        this.infoWindowAnchorV = v;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
