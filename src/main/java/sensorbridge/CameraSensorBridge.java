/*
 * Holds the camera view's devices for one activity and fragment and answers the camera's overlay
 * callbacks. The sensor manager is fetched once in the constructor. surfaceView, overlay,
 * cameraController and orientationTracker start null and are filled in by other code. On a camera
 * error it shows a dialog whose single OK button only dismisses it.
 */
package sensorbridge;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.view.SurfaceView;

import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melvario.ar.OpenGLCameraOverlay;
import com.melvario.sunpositiondemo.R;

import app.compass.OrientationTracker;
import camera.CameraController;
import camera.OverlayListener;
import sensors.SensorUtils;

/**
 * The camera view's devices: camera controller, camera surface, GL overlay and orientation
 * tracker, for one activity and fragment. It reports camera errors to the user.
 */
public final class CameraSensorBridge implements OverlayListener {
    public final Activity activity;
    /**
     * TrackerCallback casts this to SunPositionFragment, so the camera view's fragment must be
     * one.
     */
    public final Fragment fragment;
    public final SensorManager sensorManager;
    public SurfaceView surfaceView;
    public OpenGLCameraOverlay overlay;
    public CameraController cameraController;
    public OrientationTracker orientationTracker;

    public CameraSensorBridge(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    /** The gyroscope fusion filter is used when the device has a gyroscope. */
    public static boolean useSensorFusion(Context context) {
        return SensorUtils.hasGyroscope(context);
    }

    @Override
    public void onCameraError() {
        // No dialog is shown for an activity that is already finishing.
        if (!activity.isFinishing()) {
            new MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.camera_error_title)
                    .setMessage(R.string.camera_error_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    public void onCameraReady() {
    }
}
