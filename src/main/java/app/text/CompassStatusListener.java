/*
 * Formats each azimuth update as whole degrees and posts it to the fragment's status label; sensor
 * warnings are ignored.
 */
package app.text;

import java.util.Locale;

import app.compass.OrientationListener;
import model.SensorWarnings;

/** Shows the camera's compass heading in the camera view's status line. */
public final class CompassStatusListener implements OrientationListener {
    public final SunPositionFragment fragment;

    public CompassStatusListener(SunPositionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOrientationChanged(float[] rotation, float azimuth, int which) {
        // "%.0f" rounds, so 123.6 becomes "124°", with digits in the device locale.
        final String text = String.format(Locale.getDefault(), "%.0f\u00b0", azimuth);
        // Posting to the label's queue keeps setText on the UI thread, whichever thread delivers
        // the update.
        fragment.statusLabel.post(() -> fragment.statusLabel.setText(text));
    }

    @Override
    public void onWarningsUpdated(SensorWarnings w) {
    }
}
