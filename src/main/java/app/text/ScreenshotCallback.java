/*
 * A save that succeeded hands the marker, context and uri to a ScreenshotSaveAction on a new
 * thread. The handler and fragment reference are passed along, with kind 3, so that work can
 * report back. A failure dismisses the fragment's snackbar, if the fragment still exists, and
 * toasts the result's message.
 */
package app.text;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import app.moon.SunMarker;
import app.work.ScreenshotSaveAction;
import snapshot.SaveResult;

/**
 * Told on the main thread when a screenshot was saved (uri) or not (null, message in the result):
 * a saved image gets the marker's place, direction and date written into it; a failure is shown.
 */
public final class ScreenshotCallback {
    /**
     * The fragment is held weakly, so a pending save does not keep it alive.
     */
    public final WeakReference fragmentRef;
    public final Handler handler;
    public final Context context;
    public final SunMarker marker;

    public ScreenshotCallback(WeakReference fragmentRef, Handler handler, Context context, SunMarker marker) {
        this.fragmentRef = fragmentRef;
        this.handler = handler;
        this.context = context;
        this.marker = marker;
    }

    public final void onSaved(SaveResult result, Uri uri) {
        if (uri != null) {
            // Writing the data into the image is file work, so it runs off the main thread.
            new Thread(new ScreenshotSaveAction(marker, context, uri, handler, fragmentRef, 3)).start();
            return;
        }
        SunPositionFragment fragment = (SunPositionFragment) fragmentRef.get();
        if (fragment != null) {
            fragment.snackbar.dismiss();
        }
        // A messageId of -1 means none was given, and the generic I/O error is shown. The stored
        // context lets the toast appear even after the fragment is gone.
        Toast.makeText(context, result.messageId != -1 ? result.messageId : com.melvario.sunpositiondemo.R.string.screenshot_error_io, Toast.LENGTH_LONG).show();
    }
}
