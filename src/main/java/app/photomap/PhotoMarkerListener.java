/*
 * Routes taps from the cluster controller to the MapFragment passed in. A marker tap and an
 * info-window tap both select the marker's photo. The info-window tap then replaces the container
 * with a new GalleryFragment and adds that change to the back stack.
 */
package app.photomap;

import clustering.ClusterController;

import com.melvario.sunpositioncore.R;

/**
 * A tap on a photo marker selects the photo (and opens its info window); a tap on the info window
 * opens the photo in the gallery.
 */
public final class PhotoMarkerListener implements ClusterController.ItemClickListener,
        ClusterController.ItemInfoWindowClickListener {
    public final MapFragment fragment;

    public PhotoMarkerListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onClusterItemClick(MarkerItem item) {
        this.fragment.selectPhotoItem(item.photo);
        // Returning false reports the click as not consumed by this listener.
        return false;
    }

    @Override
    public final void onClusterItemInfoWindowClick(MarkerItem item) {
        // The photo is selected before the transaction is built, so the choice is made before the
        // gallery is shown.
        this.fragment.selectPhotoItem(item.photo);
        this.fragment.getParentFragmentManager().beginTransaction()
                .replace(R.id.container, new GalleryFragment(), GalleryFragment.class.getSimpleName())
                .addToBackStack(null)
                .commit();
    }
}
