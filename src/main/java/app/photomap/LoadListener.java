package app.photomap;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import deferred.DelayedRunnable;

import loading.ResourceCallback;

import mapmodel.MapMarker;

// Kind 0 resumes the photo page's postponed transition; any other kind refreshes a map marker.
public final class LoadListener
        implements ResourceCallback {
    public final int kind;
    public final Object target;

    public LoadListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void doNothing() {
    }

    /**
     * Kind 0 makes the same call on success and on failure, so the photo page's postponed
     * transition resumes either way.
     */
    @Override
    public final void onResourceReady(Object resource) {
        switch (kind) {
            case 0: {
                Drawable drawable = (Drawable) resource;
                ((PhotoFragment) this.target).y.f0();
                return;
            }
            default: {
                Drawable drawable = (Drawable) resource;
                MapMarker marker = (MapMarker) this.target;
                // The marker is refreshed only while its info window is shown, and the refresh is
                // posted to run after this callback returns.
                if (marker.isInfoWindowShown()) {
                    new Handler().post(new DelayedRunnable(27, marker));
                }
                return;
            }
        }
    }

    @Override
    public final void onLoadFailed() {
        switch (kind) {
            case 0:
                ((PhotoFragment) target).y.f0();
                return;
            default:
                return;
        }
    }
}
