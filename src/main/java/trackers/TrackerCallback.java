/*
 * Hides the fragment's progress view when run. The change is posted to handler, so it happens on
 * that handler's thread whichever thread calls run.
 */
package trackers;

import android.os.Handler;
import android.view.View;

import app.text.SunPositionFragment;
import sensorbridge.CameraSensorBridge;

/** Run once the sensors are registered: hides the camera view's progress wheel on the handler's thread. */
public final class TrackerCallback implements Runnable {
    public final CameraSensorBridge bridge;
    public final Handler handler;

    public TrackerCallback(CameraSensorBridge bridge, Handler handler) {
        this.bridge = bridge;
        this.handler = handler;
    }

    @Override
    public void run() {
        // bridge.fragment must be a SunPositionFragment; the cast happens when the posted task
        // runs, not when run is called.
        handler.post(() -> ((SunPositionFragment) bridge.fragment).progressView.setVisibility(View.GONE));
    }
}
