/*
 * Turns a list of clusters into map markers and keeps the two-way lookup between markers and
 * items. render is the entry point: it compares the new clusters against the markers already
 * shown, reuses the marker of any item that stays unclustered, and adds new item markers through
 * the subclass hooks onBeforeItemRendered and onItemRendered. It draws a generated round count
 * icon for each large cluster and removes whatever markers are left over.
 */
package rendering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.photomap.MarkerItem;
import clustering.ClusterController;
import clustering.MarkerCluster;

/**
 * Draws the clusters of a ClusterController: a cluster of at least minClusterSize items as one
 * round marker with its count, smaller ones as their items' markers (set up by the subclass).
 */
public abstract class ClusterRendererBase {
    public final Context context;
    public final GoogleMap map;
    public final ClusterController clusterController;
    /**
     * Threshold read by shouldRenderAsCluster: with the default 4, a cluster of 3 items shows
     * three item markers and one of 4 items shows a single count marker; a change takes effect on
     * the next render.
     */
    public int minClusterSize = 4;
    /**
     * itemsByMarker and markersByItem are kept as inverses of each other and hold unclustered
     * items only; cluster markers live in clusterMarkers instead.
     */
    public final Map<Marker, MarkerItem> itemsByMarker = new HashMap<>();
    public final Map<MarkerItem, Marker> markersByItem = new HashMap<>();
    public final Map<Marker, MarkerCluster> clusterMarkers = new HashMap<>();

    public ClusterRendererBase(Context context, GoogleMap map, ClusterController clusterController) {
        this.context = context;
        this.map = map;
        this.clusterController = clusterController;
    }

    /**
     * Called before the marker is added, so the subclass can set icon, title and the like on
     * options; render calls it only for items that get a new marker.
     */
    public abstract void onBeforeItemRendered(MarkerItem item, MarkerOptions options);

    /**
     * Called right after addMarker for a new marker; a reused marker gets neither this nor
     * onBeforeItemRendered again.
     */
    public abstract void onItemRendered(MarkerItem item, Marker marker);

    /**
     * Lets the subclass refresh an existing marker in place; updateItem is its only caller here.
     */
    public abstract void onItemUpdated(MarkerItem item, Marker marker);

    /**
     * Counts the items in the cluster's list, so the threshold compares list sizes.
     */
    public boolean shouldRenderAsCluster(MarkerCluster cluster) {
        return cluster.items.size() >= this.minClusterSize;
    }

    public final MarkerItem itemFor(Marker marker) {
        return this.itemsByMarker.get(marker);
    }

    /**
     * Does nothing for an item that sits inside a cluster marker or is not shown, since only
     * unclustered items are in markersByItem.
     */
    public final void updateItem(MarkerItem item) {
        Marker marker = this.markersByItem.get(item);
        if (marker != null) {
            onItemUpdated(item, marker);
        }
    }

    /**
     * Removes every item and cluster marker from the map and empties all three maps; render calls
     * it only after emptying itemsByMarker, so there it removes the cluster markers alone.
     */
    public final void clear() {
        for (Marker marker : this.itemsByMarker.keySet()) {
            marker.remove();
        }
        for (Marker marker : this.clusterMarkers.keySet()) {
            marker.remove();
        }
        this.itemsByMarker.clear();
        this.markersByItem.clear();
        this.clusterMarkers.clear();
    }

    /** An item that stays unclustered keeps its marker (and so its info window and tag). */
    public final void render(List<MarkerCluster> clusters) {
        // Snapshot of the item markers before clearing; entries are taken out as items are reused,
        // so what remains at the end is exactly the markers to drop.
        Map<MarkerItem, Marker> previous = new HashMap<>(this.markersByItem);
        // Emptied before clear() so that clear() skips the item markers; without this step every
        // marker about to be reused would already be gone from the map.
        this.itemsByMarker.clear();
        clear();
        for (MarkerCluster cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                // Cluster markers are never reused: each render adds a new one with a fresh count
                // icon, centred on the position through the anchor of 0.5, 0.5.
                Marker marker = this.map.addMarker(new MarkerOptions().position(cluster.position)
                        .icon(BitmapDescriptorFactory.fromBitmap(clusterIcon(cluster.items.size()))).anchor(0.5f, 0.5f));
                this.clusterMarkers.put(marker, cluster);
                continue;
            }
            for (MarkerItem item : cluster.items) {
                // remove both looks up and claims the old marker, so an item listed in two
                // clusters gets a new marker the second time.
                Marker marker = previous.remove(item);
                if (marker == null) {
                    MarkerOptions options = new MarkerOptions().position(item.position);
                    onBeforeItemRendered(item, options);
                    marker = this.map.addMarker(options);
                    onItemRendered(item, marker);
                }
                this.itemsByMarker.put(marker, item);
                this.markersByItem.put(item, marker);
            }
        }
        // Markers of items that vanished or moved into a cluster are removed only now, after the
        // new state is built.
        for (Marker marker : previous.values()) {
            marker.remove();
        }
    }

    /**
     * Draws a 40 dp circle with the count centred in white; at density 2 the bitmap is 80 px, the
     * radius 40 px, the text 32 px and the baseline 40 + 12 = 52 px, which puts the digits about
     * in the middle. Every call makes a new bitmap.
     */
    public final Bitmap clusterIcon(int count) {
        float density = this.context.getResources().getDisplayMetrics().density;
        int size = (int) (40 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff1976d2);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(count), size / 2f, size / 2f + 6 * density, paint);
        return bitmap;
    }
}
