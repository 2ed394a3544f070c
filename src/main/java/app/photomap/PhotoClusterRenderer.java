/*
 * Renders photo markers on the Google map through the clustering base class. Each marker is
 * rotated by its photo's heading, tagged with its PhotoItem for the info window, and drawn with
 * one of four bitmaps chosen by whether it has a heading and is selected. The renderer also
 * records the camera zoom when the camera goes idle, which turns clustering off at 16 and above,
 * so it must be registered as the map's idle listener.
 */
package app.photomap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import clustering.ClusterController;
import clustering.MarkerCluster;

import com.gartetec.sunposition.persistence.PhotoItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melvario.sunpositioncore.R;

import rendering.ClusterRendererBase;

public final class PhotoClusterRenderer extends ClusterRendererBase implements GoogleMap.OnCameraIdleListener {
    public float zoom;
    /**
     * The four bitmaps are decoded once, here, and shared by every marker; iconFor wraps one in a
     * new descriptor on each call.
     */
    public final Bitmap icon;
    public final Bitmap headingIcon;
    public final Bitmap selectedIcon;
    public final Bitmap headingSelectedIcon;
    public final GoogleMap map;

    public PhotoClusterRenderer(MapFragment mapFragment, Context context, GoogleMap map, ClusterController clusterManager) {
        // super gets the same map and cluster manager. Resources come from the fragment, so the
        // fragment must be attached when this runs.
        super(context, map, clusterManager);
        Resources resources = mapFragment.getResources();
        this.icon = MapFragment.drawableToBitmap(resources.getDrawable(R.drawable.ic_photo_marker, null));
        this.headingIcon = MapFragment.drawableToBitmap(mapFragment.getResources().getDrawable(R.drawable.ic_photo_marker_heading, null));
        this.selectedIcon = MapFragment.drawableToBitmap(mapFragment.getResources().getDrawable(R.drawable.ic_photo_marker_selected, null));
        this.headingSelectedIcon = MapFragment.drawableToBitmap(mapFragment.getResources().getDrawable(R.drawable.ic_photo_marker_heading_selected, null));
        this.map = map;
        // minClusterSize is set after super, so the base class constructor runs with its own
        // value.
        this.minClusterSize = 2;
    }

    @Override
    public final void onCameraIdle() {
        // shouldRenderAsCluster reads this zoom, so it stays 0 and allows clustering until the
        // first idle event.
        this.zoom = this.map.getCameraPosition().zoom;
    }

    @Override
    public final void onBeforeItemRendered(MarkerItem markerItem, MarkerOptions settings) {
        PhotoItem photoItem = markerItem.photo;
        Float heading = photoItem.heading;
        // The heading is offset by 135 degrees, so a heading of 180 gives 45. No heading gives 0.
        float rotation = heading != null ? heading.floatValue() - 135.0F : 0.0F;
        // Icon, rotation, anchors and title are set only here, before the marker exists.
        settings.icon(iconFor(markerItem));
        settings.rotation(rotation);
        // Icon and info window are both anchored at the icon's center.
        settings.anchor(0.5F, 0.5F);
        settings.infoWindowAnchor(0.5F, 0.5F);
        settings.title(photoItem.title);
    }

    @Override
    public final void onItemRendered(MarkerItem markerItem, Marker marker) {
        PhotoItem photoItem = markerItem.photo;
        // The info window reads the photo from the marker's tag.
        marker.setTag(photoItem);
    }

    @Override
    public final void onItemUpdated(MarkerItem markerItem, Marker marker) {
        // An update swaps only the icon, so a change in selection shows. Rotation and title keep
        // the values set when the marker was first rendered.
        marker.setIcon(iconFor(markerItem));
    }

    @Override
    public final boolean shouldRenderAsCluster(MarkerCluster cluster) {
        // At zoom 16 or more, items always show individually, the same zoom the camera moves to
        // for a photo.
        return this.zoom < 16.0F && super.shouldRenderAsCluster(cluster);
    }

    /**
     * With a heading, the heading bitmaps are used. Otherwise the plain ones are. Within each
     * pair, selected picks the selected bitmap.
     */
    public final BitmapDescriptor iconFor(MarkerItem markerItem) {
        // Heading is tested first: a selected photo with a heading gets headingSelectedIcon, and a
        // selected one without a heading gets selectedIcon.
        if (markerItem.photo.heading != null) {
            if (markerItem.selected) {
                return BitmapDescriptorFactory.fromBitmap(headingSelectedIcon);
            }
            return BitmapDescriptorFactory.fromBitmap(headingIcon);
        }
        if (markerItem.selected) {
            return BitmapDescriptorFactory.fromBitmap(selectedIcon);
        }
        return BitmapDescriptorFactory.fromBitmap(icon);
    }
}
