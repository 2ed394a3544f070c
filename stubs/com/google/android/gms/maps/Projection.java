// Stand-in for the Google Maps SDK (play-services-maps cannot run here): only what the app calls.
// Plain Web-Mercator arithmetic over the map view's size (a 256 px world at zoom 0, camera
// target in the centre of the padded area, rotated by the camera bearing).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Reads the map's current camera on every call, whereas the SDK's Projection stays fixed at the
 * camera of the moment it was obtained.
 */
public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    static double worldX(double lng, double scale) {
        return (lng + 180.0) / 360.0 * scale;
    }

    static double worldY(double lat, double scale) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * scale;
    }

    public Point toScreenLocation(LatLng location) {
        double scale = map.worldSize();
        LatLng target = map.getCameraPosition().target;
        double dx = worldX(location.longitude, scale) - worldX(target.longitude, scale);
        if (dx > scale / 2) dx -= scale;
        if (dx < -scale / 2) dx += scale;
        double dy = worldY(location.latitude, scale) - worldY(target.latitude, scale);
        // Only the bearing is applied; camera tilt, which the SDK's projection accounts for, is
        // ignored.
        double b = Math.toRadians(map.getCameraPosition().bearing);
        double rx = dx * Math.cos(b) + dy * Math.sin(b);
        double ry = -dx * Math.sin(b) + dy * Math.cos(b);
        return new Point((int) Math.round(map.centerX() + rx), (int) Math.round(map.centerY() + ry));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = map.worldSize();
        LatLng target = map.getCameraPosition().target;
        double rx = point.x - map.centerX();
        double ry = point.y - map.centerY();
        double b = Math.toRadians(map.getCameraPosition().bearing);
        double dx = rx * Math.cos(b) - ry * Math.sin(b);
        double dy = rx * Math.sin(b) + ry * Math.cos(b);
        double x = worldX(target.longitude, scale) + dx;
        double y = worldY(target.latitude, scale) + dy;
        double lng = x / scale * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * y / scale;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    public VisibleRegion getVisibleRegion() {
        int w = map.width, h = map.height;
        LatLng nearLeft = fromScreenLocation(new Point(0, h));
        LatLng nearRight = fromScreenLocation(new Point(w, h));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(w, 0));
        LatLngBounds bounds = LatLngBounds.builder().include(nearLeft).include(nearRight)
                .include(farLeft).include(farRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
