/*
 * Chooses and caches the camera id to open by probing for a back-facing camera whose parameters
 * can be read. The probe opens and releases each back camera and keeps the last one that passes. A
 * probe exception caches -2, so every later call goes straight to the no-argument Camera.open().
 */
package camera;

import android.hardware.Camera;

public final class CameraOpener {
    public int cameraId;
    public static final CameraOpener INSTANCE = new CameraOpener();

    public CameraOpener() {
        this.cameraId = -1;
    }

    public static Camera open() {
        CameraOpener cameraOpener = INSTANCE;
        int selectedId = cameraOpener.cameraId;
        // -1 means not probed yet, -2 means probing failed
        if (selectedId == -1) {
            try {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                for (int index = 0; index < Camera.getNumberOfCameras(); index++) {
                    Camera.getCameraInfo(index, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        Camera candidate = Camera.open(index);
                        try {
                            Camera.Parameters parameters = candidate.getParameters();
                            // Any angle above -1 passes, and the loop does not stop, so a later
                            // back camera that passes overrides an earlier one.
                            if (Math.max(parameters.getHorizontalViewAngle(), parameters.getVerticalViewAngle()) > -1.0d) {
                                cameraOpener.cameraId = index;
                            }
                        } finally {
                            // Released at once so that the chosen id can be opened again below.
                            candidate.release();
                        }
                    }
                }
                // If no back camera passed, the id stays -1 and the probe runs again on the next
                // call.
                selectedId = cameraOpener.cameraId;
            } catch (Exception e) {
                selectedId = -2;
            }
            cameraOpener.cameraId = selectedId;
        }
        int id = cameraOpener.cameraId;
        if (id == -2) {
            return Camera.open();
        }
        // If opening the cached id fails, the default camera is opened instead and the cache is
        // left unchanged.
        try {
            return Camera.open(id);
        } catch (Exception e) {
            return Camera.open();
        }
    }
}
