/*
 * Holds what a screenshot save needs. Each call to save starts a new thread running
 * ScreenshotSaveAction, with a handler bound to the main looper, so the bitmap is written off the
 * UI thread.
 */
package snapshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import app.moon.SunMarker;
import app.work.ScreenshotSaveAction;

/** Where a finished screenshot goes: saved off the main thread with its place and time. */
public final class SaveRequest {
    public Context context;
    /**
     * Weak, so a pending save does not keep the fragment alive.
     */
    public WeakReference fragmentRef;
    public SunMarker marker;

    public final void save(Bitmap bitmap) {
        new Thread(new ScreenshotSaveAction(context, new Handler(Looper.getMainLooper()), bitmap, fragmentRef, marker, 2)).start();
    }
}
