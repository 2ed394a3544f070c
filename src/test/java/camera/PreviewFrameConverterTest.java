/*
 * Feeds one hand-built NV21 preview frame to PreviewFrameConverter and checks three things: the
 * frame becomes a bitmap in the capture batch, the controller's frame-in-progress flag is cleared,
 * and other slots stay empty. Native graphics mode gives real pixel values to read back.
 */
package camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewFrameConverterTest {

    @Test
    public void redNv21FrameBecomesARedCameraImage() {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // A 4 by 2 preview needs 8 luma bytes plus 4 interleaved chroma bytes, which is why the
        // frame below has 12.
        parameters.setPreviewSize(4, 2);
        camera.setParameters(parameters);
        CameraController controller = new CameraController(
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get(),
                new android.view.SurfaceView(org.robolectric.RuntimeEnvironment.getApplication()),
                new config.CameraConfig(null), null);
        // Set beforehand so the final assertion shows that the converter cleared it.
        controller.frameInProgress = true;

        CaptureBatch batch = new CaptureBatch(null, 4, 2, 3);
        CaptureSlot slot = new CaptureSlot();
        slot.batch = batch;
        // With index 1, the test expects the image in images[0] of a batch of three.
        slot.index = 1;
        camera.setOneShotPreviewCallback(new PreviewFrameConverter(controller, slot));

        // NV21: 8 luma bytes, then V, U pairs. Y 81, U 90, V 240 is pure red.
        byte[] frame = new byte[12];
        Arrays.fill(frame, 0, 8, (byte) 81);
        for (int i = 8; i < 12; i += 2) {
            frame[i] = (byte) 240;
            frame[i + 1] = (byte) 90;
        }
        shadowOf(camera).invokePreviewCallback(frame);

        Bitmap image = batch.images[0];
        int pixel = image.getPixel(1, 1);
        // A tolerance of 3 allows for rounding in the YUV to RGB conversion.
        assertEquals(255, Color.red(pixel), 3);
        assertEquals(0, Color.green(pixel), 3);
        assertEquals(0, Color.blue(pixel), 3);
        assertEquals(false, controller.frameInProgress);
        // The other two images have not arrived, so nothing is saved yet.
        assertNull(batch.images[1]);
    }
}
