/*
 * Holds the camera handle and preview state that the surface callback and the frame converter
 * share. The constructor registers a CameraSurfaceCallback on the view's holder. That callback
 * opens, configures and releases the camera, and writes the surface size and status flags here.
 * updateDisplayOrientation turns the display rotation into an angle; the callback applies it to
 * the camera, and the converter later rotates captured frames by it.
 */
package camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import config.CameraConfig;


public final class CameraController {
    /**
     * Null until the surface callback opens a camera, and set back to null whenever it releases
     * one.
     */
    public Camera camera;
    public final OverlayListener overlayListener;
    public final CameraOverlay overlay;
    public final CameraConfig config;
    /**
     * Surface size from the latest surfaceChanged; a width above zero lets the no-camera overlay
     * fallback run.
     */
    public int previewWidth;
    public int previewHeight = 0;
    public boolean previewRunning = false;
    public boolean cameraFailed = false;
    public boolean frameInProgress = false;
    public int displayOrientation = 0;

    public CameraController(Activity activity, SurfaceView surfaceView, CameraConfig cameraConfig, CameraOverlay cameraOverlay) {
        // The config's listener must implement OverlayListener, or this cast throws
        // ClassCastException.
        this.overlayListener = (OverlayListener) cameraConfig.listener;
        this.overlay = cameraOverlay;
        this.config = cameraConfig;
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(new CameraSurfaceCallback(this, activity, holder, cameraConfig));
    }

    public final void updateDisplayOrientation(Activity activity, int rotationOffset) {
        int degrees = 0;
        int cameraIndex = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Picks the first back-facing camera; if there is none, the index falls back to 0.
        while (true) {
            if (cameraIndex >= Camera.getNumberOfCameras()) {
                cameraIndex = 0;
                break;
            }
            Camera.getCameraInfo(cameraIndex, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
            cameraIndex++;
        }
        Camera.getCameraInfo(cameraIndex, cameraInfo);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_0) {
            degrees = 0;
        } else if (rotation == Surface.ROTATION_90) {
            degrees = 90;
        } else if (rotation == Surface.ROTATION_180) {
            degrees = 180;
        } else if (rotation == Surface.ROTATION_270) {
            degrees = 270;
        }
        // Back cameras use (orientation - degrees + 360) % 360 and front cameras use a mirrored
        // form; e.g. a back sensor at 90 with the display at ROTATION_90 gives 0, and
        // rotationOffset is then subtracted.
        this.displayOrientation = (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - ((cameraInfo.orientation + degrees) % 360)) % 360 : ((cameraInfo.orientation - degrees) + 360) % 360) - rotationOffset;
        // Brings a negative result back into range, e.g. 0 minus an offset of 90 becomes 270.
        if (this.displayOrientation < 0) {
            this.displayOrientation += 360;
        } else if (this.displayOrientation > 360) {
            this.displayOrientation -= 360;
        }
        // Any RuntimeException is ignored here, including the one raised when no camera is open
        // yet.
        try {
            this.camera.setDisplayOrientation(this.displayOrientation);
        } catch (RuntimeException e) {
        }
    }
}
