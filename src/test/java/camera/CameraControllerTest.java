/*
 * Checks what the camera controller does once its surface reports a size: it opens the back
 * camera, picks a preview size, sets the display orientation from the mount angle and the user's
 * rotation, starts the preview and hands view angles and size to the overlay listener. Two camera
 * infos are registered with the shadow camera, the controller is built on a plain activity, and
 * the surface callbacks are invoked by hand with a holder that reports it is creating.
 */
package camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import config.CameraConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraControllerTest {

    @Test
    public void configuresBackCameraPreviewSizeAndOrientation() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 0;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, back);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurfaceView surfaceView = new SurfaceView(activity);
        // Single-element arrays let the anonymous listener and the lambda write results that the
        // test reads afterwards, since captured locals must be effectively final.
        final boolean[] ready = {false};
        CameraConfig config = new CameraConfig(new OverlayListener() {
            @Override
            public void onCameraError() {
            }

            @Override
            public void onCameraReady() {
                ready[0] = true;
            }
        });
        // The user asked for one anticlockwise quarter turn.
        config.rotation = 90;
        final float[] angles = new float[4];
        CameraController controller = new CameraController(activity, surfaceView, config,
                (h, v, w, hh) -> { angles[0] = h; angles[1] = v; angles[2] = w; angles[3] = hh; });

        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        // Reporting isCreating as true makes the callback treat the change as the first size of a
        // new surface.
        SurfaceHolder creating = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public boolean isCreating() {
                return true;
            }
        };
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // The surface is portrait, 480 by 640; the expected preview size below is the
            // landscape 640 by 480.
            callback.surfaceChanged(creating, 0, 480, 640);
        }

        Camera camera = controller.camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        assertEquals(640, size.width);
        assertEquals(480, size.height);
        // The back camera (index 1) is mounted at 90 degrees; display at 0, less the user's 90.
        assertEquals(0, shadowOf(camera).getDisplayOrientation());
        assertTrue(shadowOf(camera).isPreviewing());
        // The shadow camera has no view angles: the defaults go to the overlay.
        assertTrue(ready[0]);
        // The listener receives the horizontal and vertical angles first, then the preview width
        // and height.
        assertArrayEquals(new float[] {54.8f, 45f, 640f, 480f}, angles, 0.001f);
    }
}
