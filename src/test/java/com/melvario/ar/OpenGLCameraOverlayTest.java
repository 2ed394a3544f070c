/*
 * Checks that OpenGLCameraOverlay rejects a field of view it treats as out of range: it asks the
 * host activity to show a notice, and its renderer falls back to the default horizontal angle.
 */
package com.melvario.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import camera.CompassDataListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OpenGLCameraOverlayTest {

    public static class Host extends Activity implements CompassDataListener {
        /**
         * Set by showNoticeDialog so the test can see that the overlay called back into its host.
         */
        boolean noticed;

        @Override
        public void showNoticeDialog() {
            noticed = true;
        }
    }

    @Test
    public void fieldOfViewOutOfRangeShowsNoticeAndUsesDefaults() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        OpenGLCameraOverlay overlay = new OpenGLCameraOverlay(host, null);

        // A horizontal angle of 10 degrees with a 640 by 480 preview is the input rejected here.
        overlay.updateOrientation(10f, 45f, 640f, 480f);

        assertTrue(host.noticed);
        assertEquals(54.8f, overlay.renderer.fovHorizontal, 0.01f);
    }
}
