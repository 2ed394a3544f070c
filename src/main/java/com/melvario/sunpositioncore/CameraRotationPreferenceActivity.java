package com.melvario.sunpositioncore;

import app.alarm.AlarmHelper;
import state.CameraConfig;
import app.sunposition.main.PreferenceChangeListener;

import camera.CameraController;

import g.m_2;

import i4.c_2;

import j$.util.Objects;

import j0.s_2;
import j0.x_2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Y_2;
import androidx.fragment.app.a_2;

public class CameraRotationPreferenceActivity extends m_2 {
    public static class SettingsFragment extends s_2 {
        public CameraController cameraController;
        public PreferenceChangeListener prefListener;

        @Override
        public final View F(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            View view = super.F(layoutInflater, viewGroup, bundle);
            // Camera setup runs each time this fragment's view is created.
            applyCameraSettings();
            return view;
        }

        @Override
        public final void M() {
            G = true;
            // Removes the listener registered in O; clearing the field stops a second unregister.
            if (this.prefListener != null) {
                x_2.a(n()).unregisterOnSharedPreferenceChangeListener(this.prefListener);
                this.prefListener = null;
            }
        }

        @Override
        public final void N(int requestCode, String[] permissions, int[] grantResults) {
            c_2.E(requestCode, permissions, grantResults, new PermissionResultHandler(this));
        }

        @Override
        public final void O() {
            G = true;
            PreferenceChangeListener cameraPreferencesListener = new PreferenceChangeListener(0, this);
            this.prefListener = cameraPreferencesListener;
            // A new listener is made on each call to O and removed again in M.
            x_2.a(n()).registerOnSharedPreferenceChangeListener(cameraPreferencesListener);
        }

        @Override
        public final void g0(String rootKey) {
            // Throws unless the superclass has already set b0, as the message says.
            if (this.b0 != null) {
                h0(this.b0.f(W(), 2132082691, this.b0.g));
                return;
            }
            throw new RuntimeException("This should be called after super.onCreate.");
        }

        public final void applyCameraSettings() {
            Activity activity = l();
            Objects.requireNonNull(activity);
            Context context = n();
            
            // Without camera permission a request with code 7002 is made and setup stops until a
            // later call.
            boolean permissionGranted = c_2.s(context, "android.permission.CAMERA");
            if (!permissionGranted) {
                c_2.J(this, r(2131820610), 7002, new String[]{"android.permission.CAMERA"});
                return;
            }

            SharedPreferences sharedPreferences = x_2.a(n());

            boolean forceLandscape = sharedPreferences.getBoolean("prefForceLandscapeMode", false);            
            // 0 and 2 are the platform values for landscape and for following the user's choice.
            activity.setRequestedOrientation(forceLandscape ? 0 : 2);

            String cameraRotation = sharedPreferences.getString("prefCameraApplyAnticlockwiseRotation", "0");
            // Stored as a count of quarter turns, e.g. "3" gives 270 degrees; a non-numeric value
            // throws NumberFormatException.
            int cameraRotationDegrees = Integer.valueOf(cameraRotation).intValue() * 90;

            if (this.cameraController != null) {
                CameraController cameraController = this.cameraController;
                // The preview is restarted below only if it was running now.
                boolean wasPreviewRunning = cameraController.previewRunning;
                // stop the preview while the rotation is changed
                if (wasPreviewRunning) {
                    Camera camera = cameraController.camera;
                    if (camera != null && wasPreviewRunning) {
                        camera.stopPreview();
                    }
                    cameraController.previewRunning = false;
                }
                // The layout rotation is updated even when no camera is open.
                cameraController.layout.rotation = cameraRotationDegrees;
                if (cameraController.camera != null) {
                    cameraController.updateDisplayOrientation(activity, cameraRotationDegrees);
                }
                if (wasPreviewRunning) {
                    Camera camera = cameraController.camera;
                    if (camera != null) {
                        try {
                            camera.startPreview();
                        } catch (Throwable e) {
                            Camera camera2 = cameraController.camera;
                            if (camera2 != null) {
                                camera2.release();
                                cameraController.camera = null;
                                cameraController.previewRunning = false;
                            }
                            cameraController.overlayListener.onCameraError();
                            cameraController.cameraFailed = true;
                        }
                        cameraController.previewRunning = true;
                    }
                }
                return;
            }

            // Only on the first call: a controller is built on the activity's surface view with
            // the stored rotation; later calls reuse it.
            SurfaceView surfaceView = activity.findViewById(2131296382);
            CameraConfig cameraConfig = new CameraConfig(new NoOpListener());
            cameraConfig.rotation = cameraRotationDegrees;
            this.cameraController = new CameraController(activity, surfaceView, cameraConfig, null);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Applied before super.onCreate so the layout is inflated with this theme.
        AlarmHelper.applyAppTheme(this, false);
        super.onCreate(bundle);
        setContentView(2131492903);
        // Only on first creation; after recreation the fragment manager restores the fragment
        // under its tag.
        if (bundle == null) {
            Y_2 fragmentManager = s();
            a_2 transaction = new a_2(fragmentManager);
            transaction.h(2131296412, new SettingsFragment(), "settingsfragment", 1);
            transaction.f();
        }
    }
}
