/*
 * A group of nearby map items built by ClusterController.cluster; its position is that of the item
 * that started it, and it is set once.
 */
package clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import app.photomap.MarkerItem;

/**
 * Photo markers close together on screen, shown as one marker at the first item's position.
 */
public final class MarkerCluster {
    public final LatLng position;
    public final ArrayList<MarkerItem> items = new ArrayList<>();

    public MarkerCluster(LatLng position) {
        this.position = position;
    }
}
