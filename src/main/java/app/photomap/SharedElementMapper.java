/*
 * Shared element callback that maps the first transition name to the view on screen that should
 * stand for it. Kind 0 serves the gallery. It finds the fragment for the current page and uses
 * that page's photo_image view. Any other kind serves the map screen. It looks up the current
 * URI's photo and, in map mode, moves the camera to the photo's location at zoom 16. It then uses
 * the grid thumbnail of that photo's list row. If any lookup gives nothing, the name is left
 * unmapped.
 */
package app.photomap;

import android.net.Uri;
import android.view.View;

import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.moon.Coordinate;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.gartetec.sunposition.persistence.PhotoItem;
import com.melvario.sunpositioncore.R;

import java.util.List;
import java.util.Map;


public final class SharedElementMapper extends SharedElementCallback {
    public final int kind;
    public final Fragment fragment;

    public SharedElementMapper(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        switch (kind) {
            case 0: {
                GalleryFragment gallery = (GalleryFragment) this.fragment;
                // The null checks cover the time after onDestroyView has cleared pager and
                // adapter.
                if (!names.isEmpty() && gallery.pager != null && gallery.adapter != null) {
                    Integer page = gallery.viewModel.currentPage.getValue();
                    // instantiateItem returns the fragment that already exists for that position.
                    // If the page has no value, position 0 is used.
                    View view = ((Fragment) gallery.adapter.instantiateItem(gallery.pager, page != null ? page.intValue() : 0)).getView();
                    // The page fragment may not have created its view yet. In that case nothing is
                    // mapped.
                    if (view != null) {
                        sharedElements.put(names.get(0), view.findViewById(R.id.photo_image));
                    }
                }
                return;
            }
            default: {
                MapFragment mapFragment = (MapFragment) this.fragment;
                Uri uri = mapFragment.viewModel.currentUri.getValue();
                if (uri != null) {
                    PhotoItem photo = mapFragment.photoAdapter.findPhoto(uri);
                    if (photo != null) {
                        // The camera only moves while the map is shown and ready, and only for
                        // photos that have a location.
                        if (mapFragment.mapMode) {
                            GoogleMap map = mapFragment.map;
                            if (map != null) {
                                Coordinate location = photo.location;
                                if (location != null) {
                                    // moveCamera jumps to the spot at once, with no animation.
                                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.latitude, location.longitude), 16.0F));
                                }
                            }
                        }
                        if (!names.isEmpty()) {
                            // positionOf gives null when the URI is not in the adapter.
                            Integer index = mapFragment.photoAdapter.positionOf(uri);
                            if (index != null) {
                                // This is null when the row is not laid out, for example when it
                                // is scrolled out of view. The name is then left unmapped.
                                RecyclerView.ViewHolder holder = mapFragment.photoList.findViewHolderForAdapterPosition(index);
                                if (holder != null) {
                                    sharedElements.put(names.get(0), holder.itemView.findViewById(R.id.photo_thumbnail));
                                }
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
