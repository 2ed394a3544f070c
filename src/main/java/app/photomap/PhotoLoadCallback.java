package app.photomap;

import android.graphics.drawable.Drawable;

import app.imageload.LoadListener;

import com.gartetec.sunposition.persistence.PhotoItem;

/**
 * Both a finished and a cleared load release the pending URI, so a cancelled load never leaves
 * that photo's URI set.
 */
public final class PhotoLoadCallback implements LoadListener {
    public final PhotoViewHolder holder;

    public final PhotoItem photo;

    public PhotoLoadCallback(PhotoViewHolder photoViewHolder, PhotoItem photoItem) {
        this.holder = photoViewHolder;
        this.photo = photoItem;
    }

    @Override
    public final void onResourceReady(Object obj) {
        Drawable drawable = (Drawable) obj;
        MapFragment.clearPendingUri(this.holder.fragment, this.photo);
    }

    @Override
    public final void onLoadCleared() {
        MapFragment.clearPendingUri(this.holder.fragment, this.photo);
    }
}
