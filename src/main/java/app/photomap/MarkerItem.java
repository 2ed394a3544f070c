/*
 * Holds one photo as an item on the photo map, together with its position and title. selected is
 * the only mutable field and starts as false.
 */
package app.photomap;

import com.google.android.gms.maps.model.LatLng;

import com.gartetec.sunposition.persistence.PhotoItem;

/**
 * A photo on the photo map (a cluster item).
 */
public final class MarkerItem {
    public boolean selected;
    public final PhotoItem photo;
    public final LatLng position;
    public final String title;

    public MarkerItem(PhotoItem photo, LatLng position, String title) {
        this.photo = photo;
        this.position = position;
        this.title = title;
    }
}
