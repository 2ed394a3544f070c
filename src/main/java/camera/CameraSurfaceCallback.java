/*
 * Drives the camera lifecycle from the preview surface's callbacks. When surfaceChanged arrives
 * while the surface is still being created, it opens the camera if needed, stops any running
 * preview and binds the holder. It then chooses frame rate, preview size, zoom and focus, sets the
 * display orientation and starts the preview. Any failure to bind or start releases the camera,
 * nulls it in the controller, sets cameraFailed and notifies the listener. Every change then
 * passes view angles and sizes to the overlay, and surfaceDestroyed stops and releases the camera.
 */
package camera;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import config.CameraConfig;

import java.util.Collections;
import java.util.List;

public final class CameraSurfaceCallback implements SurfaceHolder.Callback {
    public final Activity activity;
    public final CameraController controller;
    public final SurfaceHolder holder;
    public final CameraConfig config;

    public CameraSurfaceCallback(CameraController cameraController, Activity activity, SurfaceHolder surfaceHolder, CameraConfig cameraConfig) {
        this.controller = cameraController;
        this.activity = activity;
        this.holder = surfaceHolder;
        this.config = cameraConfig;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Camera camera;
        int fallbackWidth;
        CameraController cameraController = this.controller;
        OverlayListener overlayListener = cameraController.overlayListener;
        // Stored on every call, even when setup is skipped, so the fallback overlay sizing below
        // sees the current surface.
        cameraController.previewWidth = width;
        cameraController.previewHeight = height;
        // Camera setup runs only during the change that follows surface creation; later size
        // changes only refresh the overlay.
        if (surfaceHolder.isCreating()) {
            SurfaceHolder previewHolder = this.holder;
            int surfaceWidth = cameraController.previewWidth;
            int surfaceHeight = cameraController.previewHeight;
            int rotationOffset = this.config.rotation;
            // A camera that is still open is reused; a failed open sets cameraFailed, which the
            // overlay fallback checks.
            if (cameraController.camera == null) {
                try {
                    cameraController.camera = CameraOpener.open();
                    cameraController.cameraFailed = false;
                } catch (RuntimeException e) {
                    overlayListener.onCameraError();
                    cameraController.cameraFailed = true;
                }
            }
            Camera openedCamera = cameraController.camera;
            if (openedCamera != null) {
                // A running preview is stopped before the display surface and parameters are
                // changed.
                if (cameraController.previewRunning) {
                    if (openedCamera != null && cameraController.previewRunning) {
                        openedCamera.stopPreview();
                    }
                    cameraController.previewRunning = false;
                }
                Camera displayCamera = cameraController.camera;
                if (displayCamera != null) {
                    try {
                        displayCamera.setPreviewDisplay(previewHolder);
                    } catch (Throwable th) {
                        // On failure the camera is released and nulled, so each later setup step
                        // is skipped by its null check.
                        Camera failedCamera = cameraController.camera;
                        if (failedCamera != null) {
                            failedCamera.release();
                            cameraController.camera = null;
                            cameraController.previewRunning = false;
                        }
                        overlayListener.onCameraError();
                        cameraController.cameraFailed = true;
                    }
                }
                Camera configuredCamera = cameraController.camera;
                if (configuredCamera != null) {
                    Camera.Parameters parameters = configuredCamera.getParameters();
                    List supportedPreviewFrameRates = parameters.getSupportedPreviewFrameRates();
                    if (supportedPreviewFrameRates != null) {
                        // Requests the highest frame rate the camera lists.
                        parameters.setPreviewFrameRate(((Integer) Collections.max(supportedPreviewFrameRates)).intValue());
                    }
                    List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
                    // The sides do not depend on orientation: a 1080x1920 surface and a 1920x1080
                    // one both give 1080 and 1920.
                    int shortSide = Math.min(surfaceHeight, surfaceWidth);
                    int longSide = Math.max(surfaceHeight, surfaceWidth);
                    Camera.Size size = null;
                    if (supportedPreviewSizes != null) {
                        // Example: a 1080 by 1920 surface gives a target of about 1.778, so a
                        // 1920x1080 size matches with zero ratio and height difference on the
                        // first pass; 1280x960 (ratio 1.333) is off by about 0.44 and never passes
                        // here.
                        double targetRatio = (double) longSide / shortSide;
                        double tolerance = 0.05d;
                        // Widen the aspect ratio tolerance until a size matches, preferring the closest height
                        while (true) {
                            if (!(tolerance <= 0.25d)) {
                                break;
                            }
                            double closestHeight = Double.MAX_VALUE;
                            for (Camera.Size candidate : supportedPreviewSizes) {
                                // A size qualifies when its width/height ratio is within
                                // tolerance; of those, the one whose height is nearest the short
                                // side is kept, and ties go to the earlier size.
                                if (!(Math.abs((double) candidate.width / candidate.height - targetRatio) > tolerance)
                                        && Math.abs(candidate.height - shortSide) < closestHeight) {
                                    closestHeight = Math.abs(candidate.height - shortSide);
                                    size = candidate;
                                }
                            }
                            if (size != null) {
                                break;
                            }
                            tolerance += 0.05d;
                        }
                        // No size matched even at the widest tolerance, so the ratio is ignored
                        // and only height closeness counts, starting from the first listed size.
                        if (size == null) {
                            double closestHeight = Double.MAX_VALUE;
                            Camera.Size fallbackSize = supportedPreviewSizes.get(0);
                            for (Camera.Size candidate : supportedPreviewSizes) {
                                if (Math.abs(candidate.height - shortSide) < closestHeight) {
                                    closestHeight = Math.abs(candidate.height - shortSide);
                                    fallbackSize = candidate;
                                }
                            }
                            size = fallbackSize;
                        }
                    }
                    // If no sizes are listed, the current preview size is left alone, but the
                    // frame rate is still applied.
                    if (size != null) {
                        parameters.setPreviewSize(size.width, size.height);
                    }
                    try {
                        // If this set is rejected, neither the frame rate nor the size takes
                        // effect; the failure is logged and setup continues.
                        cameraController.camera.setParameters(parameters);
                    } catch (RuntimeException e) {
                        Log.e("MyCamera", "Failed to set preview size");
                    }
                }
                if (cameraController.camera != null) {
                    // Parameters are read again before each change, so a rejected earlier set does
                    // not carry into the next one.
                    Camera.Parameters zoomParameters = cameraController.camera.getParameters();
                    // Zoom index 0 means no zoom.
                    zoomParameters.setZoom(0);
                    try {
                        cameraController.camera.setParameters(zoomParameters);
                    } catch (RuntimeException e) {
                        Log.e("MyCamera", "Failed to set preview parameters");
                    }
                    Camera.Parameters focusParameters = cameraController.camera.getParameters();
                    boolean focusModeSet = false;
                    // Failures here are swallowed; focusModeSet records whether the picture mode
                    // actually took effect.
                    if (focusParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        focusParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        try {
                            cameraController.camera.setParameters(focusParameters);
                            focusModeSet = true;
                        } catch (RuntimeException e) {
                        }
                    }
                    // Fall back to continuous video focus when picture focus is unsupported or rejected
                    if (!focusModeSet) {
                        Camera.Parameters videoFocusParameters = cameraController.camera.getParameters();
                        if (videoFocusParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                            videoFocusParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                            try {
                                // If neither continuous mode is available, the camera keeps its
                                // current focus mode.
                                cameraController.camera.setParameters(videoFocusParameters);
                            } catch (RuntimeException e) {
                            }
                        }
                    }
                }
                // The config's rotation is passed as the offset subtracted from the computed
                // angle.
                cameraController.updateDisplayOrientation(this.activity, rotationOffset);
            }
            Camera previewCamera = cameraController.camera;
            if (previewCamera != null) {
                try {
                    // previewRunning becomes true only after startPreview returns, so
                    // surfaceDestroyed stops only a preview that really started.
                    previewCamera.startPreview();
                    cameraController.previewRunning = true;
                } catch (Throwable th) {
                    Camera failedCamera = cameraController.camera;
                    if (failedCamera != null) {
                        failedCamera.release();
                        cameraController.camera = null;
                        cameraController.previewRunning = false;
                    }
                    overlayListener.onCameraError();
                    cameraController.cameraFailed = true;
                }
            }
            Camera surfaceCamera = cameraController.camera;
            if (surfaceCamera != null) {
                try {
                    // The holder passed into this call is bound again after the preview starts,
                    // with the same release-and-report handling on failure.
                    surfaceCamera.setPreviewDisplay(surfaceHolder);
                } catch (Throwable th) {
                    Camera failedCamera = cameraController.camera;
                    if (failedCamera != null) {
                        failedCamera.release();
                        cameraController.camera = null;
                        cameraController.previewRunning = false;
                    }
                    overlayListener.onCameraError();
                    cameraController.cameraFailed = true;
                }
            }
        }
        CameraOverlay cameraOverlay = cameraController.overlay;
        // Runs on every change, not just at creation, so the overlay follows size changes while a
        // camera is open.
        if (cameraOverlay != null && (camera = cameraController.camera) != null) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size previewSize = parameters.getPreviewSize();
            try {
                float horizontalViewAngle = parameters.getHorizontalViewAngle();
                float verticalViewAngle = parameters.getVerticalViewAngle();
                float previewWidth = previewSize.width;
                float previewHeight = previewSize.height;
                cameraOverlay.updateOrientation(horizontalViewAngle, verticalViewAngle, previewWidth, previewHeight);
            } catch (NullPointerException e) {
                overlayListener.onCameraReady();
                float previewWidth = previewSize.width;
                float previewHeight = previewSize.height;
                cameraOverlay.updateOrientation(54.8f, 45.0f, previewWidth, previewHeight);
            }
        } else if (cameraController.cameraFailed && cameraOverlay != null && (fallbackWidth = cameraController.previewWidth) > 0) {
            // Without a camera, assume a 54 degree view angle along the longer side
            int fallbackHeight = cameraController.previewHeight;
            // Example: a 1920x1080 surface gets 54 degrees across and 1080*54/1920 = 30.375
            // vertically; 1080x1920 gets the reverse. Square surfaces take the else branch and get
            // 54 both ways.
            if (fallbackWidth > fallbackHeight) {
                float heightValue = fallbackHeight;
                float widthValue = fallbackWidth;
                cameraOverlay.updateOrientation(54.0f, (heightValue * 54.0f) / widthValue, widthValue, heightValue);
            } else {
                float widthValue = fallbackWidth;
                float heightValue = fallbackHeight;
                cameraOverlay.updateOrientation((widthValue * 54.0f) / heightValue, 54.0f, widthValue, heightValue);
            }
        }
    }

    /**
     * Nothing happens here; setup waits for surfaceChanged, which supplies the surface size.
     */
    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        CameraController cameraController = this.controller;
        Camera camera = cameraController.camera;
        // Stops only a preview that was started, then releases the camera and clears the handle so
        // the next surface creation reopens it.
        if (camera != null && cameraController.previewRunning) {
            camera.stopPreview();
        }
        cameraController.previewRunning = false;
        Camera openCamera = cameraController.camera;
        if (openCamera != null) {
            openCamera.release();
            cameraController.camera = null;
            cameraController.previewRunning = false;
        }
    }
}
