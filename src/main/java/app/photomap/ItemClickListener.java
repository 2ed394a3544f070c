/*
 * Handles clicks on a photo grid cell, and kind picks the behaviour. With kind 0, the photo's URI
 * is first given to the adapter's selection manager. The photo detail opens only if consumeClick
 * returns false. Any other kind always opens the photo detail from the adapter's fragment, with
 * the clicked view as the anchor.
 */
package app.photomap;

import android.view.View;

import app.locations.PhotoGridAdapter;

import com.gartetec.sunposition.persistence.PhotoItem;

import selection.SelectionManager;

public final class ItemClickListener
        implements View.OnClickListener {
    public final int kind;
    public final PhotoGridAdapter adapter;
    public final PhotoItem photo;

    public ItemClickListener(PhotoGridAdapter adapter, PhotoItem photo, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.photo = photo;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                PhotoGridAdapter adapter = this.adapter;
                SelectionManager selection = adapter.selectionManager;
                PhotoItem photo = this.photo;
                // A true result means the click was taken by selection handling, so no detail
                // screen opens.
                if (!selection.consumeClick(photo.uri)) {
                    MapFragment.openPhotoDetail(adapter.fragment, view, photo);
                }
                return;
            }
            default:
                MapFragment.openPhotoDetail(this.adapter.fragment, view, this.photo);
                return;
        }
    }
}
