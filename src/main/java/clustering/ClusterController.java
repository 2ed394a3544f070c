/*
 * Clusters the map items by projecting each one to world pixel coordinates at the current zoom and
 * grouping them greedily by distance; the renderer draws the result. cluster runs on setRenderer
 * and on every camera idle, while addItem and clearItems do not redraw. A marker click goes
 * through renderer.itemFor: a single item goes to the item listener, and anything else zooms the
 * camera in. Info windows are handed to an optional adapter.
 */
package clustering;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

import app.photomap.MarkerItem;
import rendering.ClusterRendererBase;

/**
 * Groups the photo markers of the photo map: items within 100 dp of each other at the current zoom
 * form a cluster, which the renderer draws as one marker or as its items. It is the map's
 * camera-idle, marker-click, info-window-click listener and info window adapter, and hands item
 * events on to its listeners.
 */
public final class ClusterController implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener, GoogleMap.InfoWindowAdapter {

    /**
     * Its return value becomes the result of onMarkerClick for an item marker.
     */
    public interface ItemClickListener {
        boolean onClusterItemClick(MarkerItem item);
    }

    public interface ItemInfoWindowClickListener {
        void onClusterItemInfoWindowClick(MarkerItem item);
    }

    public final Context context;
    public final GoogleMap map;
    /**
     * Guarded by this object's lock in addItem, clearItems and cluster; changes here show only on
     * the next cluster call.
     */
    public final ArrayList<MarkerItem> items = new ArrayList<>();
    public ClusterRendererBase renderer;
    public ItemClickListener itemClickListener;
    public ItemInfoWindowClickListener infoWindowClickListener;
    public GoogleMap.InfoWindowAdapter infoWindowAdapter;

    public ClusterController(Context context, GoogleMap map) {
        this.context = context;
        this.map = map;
    }

    public final synchronized void addItem(MarkerItem item) {
        this.items.add(item);
    }

    public final synchronized void clearItems() {
        this.items.clear();
    }

    public final void updateItem(MarkerItem item) {
        if (this.renderer != null) {
            this.renderer.updateItem(item);
        }
    }

    public final void setRenderer(ClusterRendererBase renderer) {
        // The old renderer clears its markers before the new one draws everything again.
        if (this.renderer != null) {
            this.renderer.clear();
        }
        this.renderer = renderer;
        cluster();
    }

    /** Regroups the items for the current zoom and redraws them. */
    public final synchronized void cluster() {
        // Without a renderer nothing is grouped or drawn.
        if (this.renderer == null) {
            return;
        }
        double zoom = this.map.getCameraPosition().zoom;
        // Web Mercator world width in pixels: 256 at zoom 0, 1024 at zoom 2.
        double worldSize = 256.0 * Math.pow(2, zoom);
        // Compared per axis in world pixels, so the catch area around a cluster is a square 200
        // pixels on a side.
        double maxDistance = 100.0;
        ArrayList<MarkerCluster> clusters = new ArrayList<>();
        ArrayList<double[]> centres = new ArrayList<>();
        for (MarkerItem item : this.items) {
            // Longitude -180 maps to 0 and 180 maps to worldSize; at zoom 0, longitude 0 gives x =
            // 128.
            double x = (item.position.longitude + 180.0) / 360.0 * worldSize;
            double sin = Math.sin(Math.toRadians(item.position.latitude));
            // Mercator y: latitude 0 gives half the world size, and northern latitudes give
            // smaller values.
            double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
            MarkerCluster target = null;
            // An item joins the first cluster whose first item lies within maxDistance on both
            // axes; centres are not averaged, so the grouping depends on item order.
            for (int i = 0; i < clusters.size(); i++) {
                double[] c = centres.get(i);
                if (Math.abs(c[0] - x) <= maxDistance && Math.abs(c[1] - y) <= maxDistance) {
                    target = clusters.get(i);
                    break;
                }
            }
            // If no cluster is near enough, the item starts a new one at its own position and
            // projected centre.
            if (target == null) {
                target = new MarkerCluster(item.position);
                clusters.add(target);
                centres.add(new double[]{x, y});
            }
            target.items.add(item);
        }
        // Every cluster, including one with a single item, goes to the renderer, which decides how
        // to show it.
        this.renderer.render(clusters);
    }

    @Override
    public final void onCameraIdle() {
        // The renderer is told about camera idle first, if it listens, and then the items are
        // regrouped for the new zoom.
        if (this.renderer instanceof GoogleMap.OnCameraIdleListener) {
            ((GoogleMap.OnCameraIdleListener) this.renderer).onCameraIdle();
        }
        cluster();
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Without a renderer, every marker is handled as a cluster.
        MarkerItem item = this.renderer != null ? this.renderer.itemFor(marker) : null;
        if (item != null) {
            // Returns false when no listener is set, which leaves the map's default click
            // behaviour in place.
            return this.itemClickListener != null && this.itemClickListener.onClusterItemClick(item);
        }
        // A cluster opens by zooming in on it.
        this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), this.map.getCameraPosition().zoom + 2));
        // Returning true consumes the click, so the map doesn't also run its default behaviour for
        // the marker.
        return true;
    }

    @Override
    public final void onInfoWindowClick(Marker marker) {
        MarkerItem item = this.renderer != null ? this.renderer.itemFor(marker) : null;
        if (item != null && this.infoWindowClickListener != null) {
            this.infoWindowClickListener.onClusterItemInfoWindowClick(item);
        }
    }

    @Override
    public final View getInfoWindow(Marker marker) {
        // Returning null lets the map fall back to getInfoContents, and then to its default
        // window.
        return this.infoWindowAdapter != null ? this.infoWindowAdapter.getInfoWindow(marker) : null;
    }

    @Override
    public final View getInfoContents(Marker marker) {
        return this.infoWindowAdapter != null ? this.infoWindowAdapter.getInfoContents(marker) : null;
    }
}
