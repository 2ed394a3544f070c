/*
 * Holds the fragment weakly, and on run does nothing unless the fragment still exists and is
 * added.
 */
package app.text;

import android.widget.Toast;

import java.lang.ref.WeakReference;

import app.moon.SunMarker;

/** Run on the main thread once a screenshot is saved with its data: ends the camera view's capture notice. */
public final class ScreenshotSaved implements Runnable {
    public final WeakReference fragmentRef;
    public final SunMarker marker;

    public ScreenshotSaved(WeakReference fragmentRef, SunMarker marker) {
        this.fragmentRef = fragmentRef;
        this.marker = marker;
    }

    @Override
    public void run() {
        SunPositionFragment fragment = (SunPositionFragment) fragmentRef.get();
        // isAdded guards requireContext, which throws on a detached fragment.
        if (fragment != null && fragment.isAdded()) {
            fragment.snackbar.dismiss();
            Toast.makeText(fragment.requireContext(), com.melvario.sunpositiondemo.R.string.screenshot_saved, Toast.LENGTH_SHORT).show();
        }
    }
}
