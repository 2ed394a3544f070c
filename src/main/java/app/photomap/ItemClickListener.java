package app.photomap;

import android.view.View;

import app.locations.PhotoGridAdapter;

import com.gartetec.sunposition.persistence.PhotoItem;

import selection.SelectionManager;

public final class ItemClickListener
        implements View.OnClickListener {
    public final int kind;
    public final PhotoGridAdapter fragment;
    public final PhotoItem place;

    public ItemClickListener(PhotoGridAdapter itemAdapter, PhotoItem photoItem, int kind) {
        this.kind = kind;
        this.fragment = itemAdapter;
        this.place = photoItem;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 offers the click to the selection first and opens the detail only if it was not
        // handled. Other kinds always open it.
        switch (kind) {
            case 0: {
                PhotoGridAdapter adapter = this.fragment;
                SelectionManager selection = adapter.selectionManager;
                PhotoItem photo = this.place;
                if (!selection.consumeClick(photo.uri)) {
                    // adapter.fragment must be a MapFragment, or this cast throws.
                    MapFragment.openPhotoDetail(adapter.fragment, view, photo);
                }
                return;
            }
            default:
                MapFragment.openPhotoDetail(this.fragment.fragment, view, this.place);
                return;
        }
    }
}
