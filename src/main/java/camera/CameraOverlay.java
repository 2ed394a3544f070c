/*
 * Callback that receives the horizontal and vertical field of view together with the preview's
 * width and height.
 */
package camera;

/** Receives the camera's view angles and preview size once the preview is configured. */
public interface CameraOverlay {
    void updateOrientation(float horizontalFov, float verticalFov, float previewWidth, float previewHeight);
}
