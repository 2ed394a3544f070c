/*
 * Checks that CameraRotationPreferenceActivity shows a camera preview whose display orientation
 * follows the rotation preference while the screen is open. It also checks that the landscape
 * preference changes the requested screen orientation. One back camera mounted at 90 degrees is
 * registered, and camera permission is granted before the activity is created. The surface
 * callbacks are then invoked by hand, so the settings fragment's camera controller opens the
 * camera.
 */
package com.melvario.sunpositioncore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraRotationPreferenceActivityTest {

    @Test
    public void rotationSettingChangesDisplayOrientation() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Granted before setup, since the activity is created on the next statement.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        CameraRotationPreferenceActivity activity =
                Robolectric.buildActivity(CameraRotationPreferenceActivity.class).setup().get();
        SurfaceView surfaceView = activity.findViewById(2131296382);
        // Reporting isCreating as true makes the callbacks treat this as the first size of a new
        // surface.
        SurfaceHolder creating = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public boolean isCreating() {
                return true;
            }
        };
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(creating, 0, 480, 640);
        }
        CameraRotationPreferenceActivity.SettingsFragment fragment = (CameraRotationPreferenceActivity.SettingsFragment)
                activity.getSupportFragmentManager().findFragmentByTag("settingsfragment");
        Camera camera = fragment.cameraController.camera;
        // With no user rotation, the display orientation equals the mount angle of 90.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());

        // One anticlockwise quarter turn, applied while the screen is open; then forced landscape.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("prefCameraApplyAnticlockwiseRotation", "1").commit();
        // The commit alone is enough: the mount angle of 90 less the user's 90 gives 0, and the
        // controller's config now holds 90.
        assertEquals(0, shadowOf(camera).getDisplayOrientation());
        assertEquals(90, fragment.cameraController.config.rotation);
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("prefForceLandscapeMode", true).commit();
        // Read from the activity right after the commit, so the change takes effect without
        // recreating the activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
