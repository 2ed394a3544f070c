/*
 * Receives camera failure and readiness signals from the surface callback.
 */
package camera;

public interface OverlayListener {
    void onCameraError();

    void onCameraReady();
}
