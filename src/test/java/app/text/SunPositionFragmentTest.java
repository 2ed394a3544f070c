/*
 * Tests the main screen's camera view with a fake back camera and fake sensors. The setup grants
 * the camera permission, registers a back camera with orientation 90 and adds an accelerometer and
 * a magnetometer before the activity starts. The test then calls the surface callbacks to start
 * the preview, waits for the orientation tracker to register, sends sensor readings and checks
 * that the renderer uses the tracker's rotation output.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.compass.OrientationTracker;

import camera.CameraController;

import com.melvario.ar.OpenGLCameraOverlay;
import com.melvario.sunpositiondemo.R;
import com.melvario.sunpositiondemo.SunPositionDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class SunPositionFragmentTest {

    @Test
    public void cameraViewOpensCameraAndFollowsTheSensors() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accel);
        sensors.addSensor(mag);

        SunPositionDemoActivity activity = Robolectric.buildActivity(SunPositionDemoActivity.class)
                .create().start().postCreate(null).resume().visible().get();
        activity.handleNavigationItem(R.id.nav_camera_fragment);
        ShadowLooper.idleMainLooper();
        SunPositionFragment fragment = (SunPositionFragment) activity.currentFragment;

        SurfaceView surface = fragment.sensorController.surfaceView;
        // A holder whose isCreating returns true stands for a newly created surface. Every
        // callback registered on the view then receives surfaceChanged with a 480 by 640 size.
        SurfaceHolder creating = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public boolean isCreating() {
                return true;
            }
        };
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(creating, 0, 480, 640);
        }
        CameraController controller = fragment.sensorController.cameraController;
        assertTrue(shadowOf(controller.camera).isPreviewing());
        // The display orientation must equal the 90 degree orientation given to the fake back
        // camera above.
        assertEquals(90, shadowOf(controller.camera).getDisplayOrientation());
        OpenGLCameraOverlay overlay = fragment.sensorController.overlay;
        // A positive horizontal field of view shows the overlay's renderer was set up from the
        // opened camera.
        assertTrue(overlay.renderer.fovHorizontal > 0);

        // The tracker registers on its own thread, then the sensors reach the renderer.
        OrientationTracker tracker = fragment.sensorController.orientationTracker;
        // The test polls up to 50 times at 100 ms, about five seconds, until the tracker's handler
        // is listening to the magnetometer. Events sent before that would reach no listener.
        for (int i = 0; i < 50 && !sensors.hasListener(tracker.handler, mag); i++) {
            Thread.sleep(100);
        }
        for (int i = 0; i < 4; i++) {
            // Each round sends an accelerometer reading with gravity along y and then a
            // magnetometer reading, so the tracker always has both kinds. The pair is sent four
            // times.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {0f, 9.81f, 0f}).build());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, new float[] {0f, 20f, -40f}).build());
        }
        // assertSame checks identity, not equality: the renderer's view matrix must be the very
        // array the tracker writes its rotation into.
        assertSame(tracker.rotationOut, overlay.renderer.viewMatrix);
    }
}
