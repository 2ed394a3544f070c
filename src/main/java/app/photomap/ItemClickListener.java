package app.photomap;

import android.view.View;

import app.locations.ItemAdapter;

import com.gartetec.sunposition.persistence.PhotoItem;

import overlay.OverlayRenderer;

public final class ItemClickListener
        implements View.OnClickListener {
    public final int kind;
    public final ItemAdapter fragment;
    public final PhotoItem place;

    public ItemClickListener(ItemAdapter itemAdapter, PhotoItem photoItem, int kind) {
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
                ItemAdapter adapter = this.fragment;
                OverlayRenderer selection = adapter.selection;
                PhotoItem photo = this.place;
                if (!selection.handleClick(photo.uri)) {
                    // adapter.fragment must be a MapFragment, or this cast throws.
                    MapFragment.openPhotoDetail((MapFragment) adapter.fragment, view, photo);
                }
                return;
            }
            default:
                MapFragment.openPhotoDetail((MapFragment) this.fragment.fragment, view, this.place);
                return;
        }
    }
}
