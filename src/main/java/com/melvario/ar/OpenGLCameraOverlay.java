/*
 * Lays a translucent OpenGL surface over another surface of the window, such as a camera preview,
 * and drives a SkyRenderer with it. The constructor builds the surface and attaches the renderer.
 * updateOrientation checks the field of view and passes it on with azimuth and altitude, and
 * setScene swaps what the renderer draws.
 */
package com.melvario.ar;

import app.compass.OrientationListener;

import camera.CameraOverlay;
import camera.CompassDataListener;
import camera.Scene;
import camera.SkyRenderer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class OpenGLCameraOverlay extends RelativeLayout implements CameraOverlay {
    public final GLSurfaceView glView;
    public final SkyRenderer renderer;

    public OpenGLCameraOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);

        glView = new GLSurfaceView(context);
        // This asks for 8 bits per RGBA channel, a 16-bit depth buffer and no stencil buffer;
        // GLSurfaceView needs this set before setRenderer.
        glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // A translucent surface ordered as a media overlay sits above the other surface, so pixels
        // the renderer leaves transparent show what lies beneath.
        glView.setZOrderMediaOverlay(true);
        addView(glView);

        this.renderer = new SkyRenderer(context);
        glView.setRenderer(renderer);
    }

    @Override
    public final void updateOrientation(float verticalFoV, float horizontalFoV, float azimuth, float altitude) {
        // Either value below 15 or above 150 takes the fallback; for example, a vertical 10 or a
        // horizontal 160 does, while exactly 15 or 150 passes.
        final float minDeg = 15f;
        final float maxDeg = 150f;
        
        SkyRenderer renderer = this.renderer;
        // out-of-range field of view: notify the host and fall back to defaults
        if (verticalFoV < minDeg || verticalFoV > maxDeg || horizontalFoV < minDeg || horizontalFoV > maxDeg) {
            // The reference may be empty; then the notice is skipped, but the fallback values
            // still apply.
            CompassDataListener host = (CompassDataListener) renderer.hostRef.get();
            if (host != null) {
                host.showNoticeDialog();
            }
            verticalFoV = 54.8f;
            horizontalFoV = 45.0f;
        }
        renderer.adjustFov(verticalFoV, horizontalFoV, azimuth, altitude);
    }

    public OrientationListener getCompassListener() {
        return renderer;
    }

    /**
     * Does nothing when there is no renderer; otherwise it replaces any previous scene.
     */
    public void setScene(Scene scene) {
        SkyRenderer skyRenderer = this.renderer;
        if (skyRenderer != null) {
            skyRenderer.scene = scene;
        }
    }
}
