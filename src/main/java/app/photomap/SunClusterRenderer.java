package app.photomap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.RemoteProxy;
import app.map.CameraIdleListener;
import app.work.IconFactory;

import clustering.ClusterController;
import clustering.MarkerCluster;

import com.gartetec.sunposition.persistence.PhotoItem;

import core.MapHandle;

import errors.RemoteCallException;

import mapmodel.MapMarker;
import mapmodel.MarkerIcon;
import mapmodel.MarkerSettings;

import markers.Binder2;
import markers.MarkerDelegate;
import markers.MarkerDelegateProxy;

import rendering.ClusterRendererBase;

import res.ResourceCache;

import wrapping.ObjectWrapper;

public final class SunClusterRenderer extends ClusterRendererBase implements CameraIdleListener {
    public float zoom;
    public final Bitmap iconSun;
    public final Bitmap iconSunSelected;
    public final Bitmap iconMoon;
    public final Bitmap iconMoonSelected;
    public final MapHandle map;

    public SunClusterRenderer(MapFragment mapFragment, Context context, MapHandle map, ClusterController clusterManager) {
        super(context, map, clusterManager);
        Resources resources = mapFragment.q();
        ThreadLocal typedValues = ResourceCache.typedValues;
        this.iconSun = MapFragment.drawableToBitmap(resources.getDrawable(2131231025, null));
        this.iconSunSelected = MapFragment.drawableToBitmap(mapFragment.q().getDrawable(2131231028, null));
        this.iconMoon = MapFragment.drawableToBitmap(mapFragment.q().getDrawable(2131231026, null));
        this.iconMoonSelected = MapFragment.drawableToBitmap(mapFragment.q().getDrawable(2131231027, null));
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
    public final void onBeforeItemRendered(MarkerItem markerItem, MarkerSettings settings) {
        PhotoItem photoItem = markerItem.place;
        Float heading = photoItem.heading;
        // The heading is offset by 135 degrees, so a heading of 180 gives 45. No heading gives 0.
        float rotation = heading != null ? heading.floatValue() - 135.0F : 0.0F;
        settings.icon = iconFor(markerItem);
        settings.rotation = rotation;
        // Icon and info window are both anchored at the icon's center.
        settings.anchorU = 0.5F;
        settings.anchorV = 0.5F;
        settings.infoWindowAnchorU = 0.5F;
        settings.infoWindowAnchorV = 0.5F;
        settings.title = photoItem.title;
    }

    @Override
    public final void onItemRendered(MarkerItem markerItem, MapMarker marker) {
        PhotoItem photoItem = markerItem.place;
        try {
            MarkerDelegate delegate = marker.delegate;
            ObjectWrapper wrapper = new ObjectWrapper(photoItem);
            RemoteProxy proxy = (MarkerDelegateProxy) delegate;
            Parcel parcel = proxy.newRequestParcel();
            Binder2.writeBinder(parcel, wrapper);
            // Attaches the photo item to the marker through a one-way remote call, and a
            // RemoteException becomes unchecked.
            proxy.transactOneWay(parcel, 29);
        } catch (RemoteException remoteException) {
            throw new RemoteCallException(remoteException);
        }
    }

    @Override
    public final void onItemUpdated(MarkerItem markerItem, MapMarker marker) {
        marker.setIcon(iconFor(markerItem));
    }

    @Override
    public final boolean shouldRenderAsCluster(MarkerCluster cluster) {
        // At zoom 16 or more, items always show individually, the same zoom the camera moves to
        // for a photo.
        return this.zoom < 16.0F && super.shouldRenderAsCluster(cluster);
    }

    /**
     * With a heading, the *Selected bitmaps are used. Otherwise the plain ones are. Within each
     * pair, selected picks the moon bitmap.
     */
    public final MarkerIcon iconFor(MarkerItem markerItem) {
        if (markerItem.place.heading != null) {
            if (markerItem.selected) {
                return IconFactory.fromBitmap(iconMoonSelected);
            }
            return IconFactory.fromBitmap(iconSunSelected);
        }
        if (markerItem.selected) {
            return IconFactory.fromBitmap(iconMoon);
        }
        return IconFactory.fromBitmap(iconSun);
    }
}
