/*
 * Carries the listener, fixed at construction, and a rotation offset that stays 0 until a caller
 * sets it.
 */
package config;

import camera.OverlayListener;

/** Camera set-up of a CameraController: its error listener and the user's rotation offset in degrees. */
public final class CameraConfig {
    public final OverlayListener listener;
    public int rotation;

    public CameraConfig(OverlayListener listener) {
        this.listener = listener;
    }
}
