/*
 * Glide listener for one photo thumbnail. It tells the owning MapFragment to release pendingUri,
 * and resume the postponed transition, if that value is still this photo's Uri.
 */
package app.photomap;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.gartetec.sunposition.persistence.PhotoItem;

/**
 * Both a finished and a failed load release the pending URI, so a failed load never leaves
 * that photo's URI set.
 */
public final class PhotoLoadCallback implements RequestListener<Drawable> {
    public final PhotoViewHolder holder;

    public final PhotoItem photo;

    public PhotoLoadCallback(PhotoViewHolder photoViewHolder, PhotoItem photoItem) {
        this.holder = photoViewHolder;
        this.photo = photoItem;
    }

    @Override
    public final boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        MapFragment.clearPendingUri(this.holder.fragment, this.photo);
        // Returning false lets Glide go on and update the target itself, showing the image or its
        // error drawable. The listener only observes the result.
        return false;
    }

    @Override
    public final boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        MapFragment.clearPendingUri(this.holder.fragment, this.photo);
        // Same as on success: the transition resumes even when the thumbnail is missing.
        return false;
    }
}
