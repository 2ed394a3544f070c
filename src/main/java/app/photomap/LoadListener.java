/*
 * Glide listener that reacts when an image load finishes. Every callback returns false, so Glide
 * still does its normal work of showing the drawable or the error on the target. Kind 0 restarts
 * the gallery's postponed enter transition on both success and failure. Any other kind re-shows
 * the marker's info window after a successful load, and ignores failures.
 */
package app.photomap;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.model.Marker;



// Kind 0 resumes the photo page's postponed transition; any other kind refreshes a map marker.
public final class LoadListener
        implements RequestListener<Drawable> {
    public final int kind;
    public final Object target;

    public LoadListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        switch (kind) {
            case 0: {
                ((PhotoFragment) this.target).requireParentFragment().startPostponedEnterTransition();
                return false;
            }
            default: {
                Marker marker = (Marker) this.target;
                if (marker.isInfoWindowShown()) {
                    // A Maps info window is drawn once when shown, so showing it again redraws it
                    // with the loaded image. Posting to a Handler on the current looper delays
                    // this until after the callback returns.
                    new Handler().post(marker::showInfoWindow);
                }
                return false;
            }
        }
    }

    @Override
    public final boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        switch (kind) {
            case 0:
                ((PhotoFragment) this.target).requireParentFragment().startPostponedEnterTransition();
                return false;
            default:
                return false;
        }
    }
}
