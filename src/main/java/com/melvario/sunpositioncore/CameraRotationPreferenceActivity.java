/*
 * Shows a camera preview with a preference screen and applies the camera rotation and
 * forced-landscape preferences to the live camera. The activity adds the settings fragment once.
 * The fragment calls applyCameraSettings when its view is created. That method first needs the
 * camera permission, then either reconfigures the existing CameraController or builds one on the
 * activity's camera_preview surface. While the fragment is resumed, a PreferenceChangeListener
 * built with it stays registered on the default shared preferences.
 */
package com.melvario.sunpositioncore;

import app.alarm.AlarmHelper;
import config.CameraConfig;
import app.sunposition.main.PreferenceChangeListener;

import camera.CameraController;

import java.util.Objects;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import pub.devrel.easypermissions.EasyPermissions;

public class CameraRotationPreferenceActivity extends AppCompatActivity {
    public static class SettingsFragment extends PreferenceFragmentCompat {
        /**
         * Stays null until the first applyCameraSettings call that has the permission; after that
         * the same controller is reconfigured.
         */
        public CameraController cameraController;
        public PreferenceChangeListener prefListener;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            applyCameraSettings();
            return view;
        }

        @Override
        public final void onPause() {
            super.onPause();
            // Removes the listener registered in onResume; clearing the field stops a second unregister.
            if (this.prefListener != null) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this.prefListener);
                this.prefListener = null;
            }
        }

        @Override
        public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Hands the result of the request made with code 7002 to EasyPermissions, which
            // reports grants and denials to a PermissionResultHandler for this fragment.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionResultHandler(this));
        }

        @Override
        public final void onResume() {
            super.onResume();
            PreferenceChangeListener cameraPreferencesListener = new PreferenceChangeListener(0, this);
            this.prefListener = cameraPreferencesListener;
            // A new listener is made on each call to onResume and removed again in onPause.
            PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(cameraPreferencesListener);
        }

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.preferences_camera);
        }

        public final void applyCameraSettings() {
            Activity activity = getActivity();
            // Throws NullPointerException when the fragment is not attached to an activity.
            Objects.requireNonNull(activity);
            Context context = getContext();
            
            boolean permissionGranted = EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA);
            if (!permissionGranted) {
                // Without the permission nothing is applied now; the result of the request arrives
                // in onRequestPermissionsResult.
                EasyPermissions.requestPermissions(this, getString(R.string.permission_reason_camera_rotation), 7002, new String[]{Manifest.permission.CAMERA});
                return;
            }

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

            boolean forceLandscape = sharedPreferences.getBoolean("prefForceLandscapeMode", false);            
            activity.setRequestedOrientation(forceLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_USER);

            String cameraRotation = sharedPreferences.getString("prefCameraApplyAnticlockwiseRotation", "0");
            // The stored string counts quarter turns, so "1" gives 90 degrees and "3" gives 270. A
            // non-numeric string makes Integer.valueOf throw NumberFormatException.
            int cameraRotationDegrees = Integer.valueOf(cameraRotation).intValue() * 90;

            if (this.cameraController != null) {
                CameraController cameraController = this.cameraController;
                // Kept so that the preview restarts only if it was running before this change.
                boolean wasPreviewRunning = cameraController.previewRunning;
                // stop the preview while the rotation is changed
                if (wasPreviewRunning) {
                    Camera camera = cameraController.camera;
                    if (camera != null && wasPreviewRunning) {
                        camera.stopPreview();
                    }
                    cameraController.previewRunning = false;
                }
                // The config takes the new rotation even with no open camera; the display
                // orientation changes only while a camera is open.
                cameraController.config.rotation = cameraRotationDegrees;
                if (cameraController.camera != null) {
                    cameraController.updateDisplayOrientation(activity, cameraRotationDegrees);
                }
                if (wasPreviewRunning) {
                    Camera camera = cameraController.camera;
                    if (camera != null) {
                        try {
                            camera.startPreview();
                            cameraController.previewRunning = true;
                        } catch (Throwable e) {
                            // A failed restart releases the camera and clears it. It then reports
                            // the error through the overlay listener and marks the controller as
                            // failed.
                            Camera camera2 = cameraController.camera;
                            if (camera2 != null) {
                                camera2.release();
                                cameraController.camera = null;
                                cameraController.previewRunning = false;
                            }
                            cameraController.overlayListener.onCameraError();
                            cameraController.cameraFailed = true;
                        }
                    }
                }
                return;
            }

            SurfaceView surfaceView = activity.findViewById(R.id.camera_preview);
            // A new controller gets a config with a NoOpListener and the computed rotation; later
            // calls take the branch above instead.
            CameraConfig cameraConfig = new CameraConfig(new NoOpListener());
            cameraConfig.rotation = cameraRotationDegrees;
            this.cameraController = new CameraController(activity, surfaceView, cameraConfig, null);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so whatever it sets on the activity is in place before the
        // layout is inflated.
        AlarmHelper.applyAppTheme(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_rotation);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.camera_rotation_settings_container, new SettingsFragment(), "settingsfragment");
            transaction.commit();
        }
    }
}
