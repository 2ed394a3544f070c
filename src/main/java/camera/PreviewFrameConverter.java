/*
 * Turns each preview frame into an upright ARGB bitmap. It decodes the NV21 bytes pixel by pixel
 * with fixed YUV-to-RGB coefficients and rotates the bitmap by the controller's
 * displayOrientation. It then hands the bitmap to the CaptureSlot, restarts the preview and clears
 * frameInProgress.
 */
package camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;

import java.nio.Buffer;
import java.nio.IntBuffer;

public final class PreviewFrameConverter implements Camera.PreviewCallback {
    public final CameraController controller;
    public final CaptureSlot slot;

    public PreviewFrameConverter(CameraController cameraController, CaptureSlot captureSlot) {
        this.controller = cameraController;
        this.slot = captureSlot;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        CameraController cameraController = this.controller;
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        int width = previewSize.width;
        int height = previewSize.height;
        int rotation = cameraController.displayOrientation;
        Bitmap frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int pixelCount = width * height;
        IntBuffer pixels = IntBuffer.allocate(pixelCount);
        ((Buffer) pixels).position(0);
        // Luma plane first, then interleaved chroma pairs at half resolution
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                int luma = data[row * width + column] & 255;
                // Each 2x2 pixel block shares one chroma pair; for a 4x2 frame, pixel (row 1,
                // column 3) reads bytes 8 + 0 + 2 = 10 and 11.
                int chromaColumn = ((column / 2) * 2) + pixelCount;
                int chromaRow = (row / 2) * width;
                // The mask reads bytes as unsigned before centring on 128.
                // NV21, the default preview format, stores V before U.
                float secondChroma = (data[chromaColumn + chromaRow] & 255) - 128.0f;
                float firstChroma = (data[chromaColumn + 1 + chromaRow] & 255) - 128.0f;
                // Limited-range scaling: luma 16 maps to 0 and luma 235 to about 255.
                float scaledLuma = (luma - 16.0f) * 1.164f;
                int red = (int) (1.596f * secondChroma + scaledLuma);
                int green = (int) (scaledLuma - secondChroma * 0.813f - 0.391f * firstChroma);
                int blue = (int) (firstChroma * 2.018f + scaledLuma);
                // Each channel is clamped to 0..255 before packing.
                int clampedRed = red < 0 ? 0 : Math.min(red, 255);
                // Subtracting 16777216 sets the top byte to 0xFF for opaque alpha; red goes in
                // bits 16..23, green in bits 8..15 and blue in bits 0..7.
                pixels.put((green < 0 ? 0 : Math.min(green, 255)) * 256 + (clampedRed * 65536 - 16777216)
                        + (blue < 0 ? 0 : Math.min(blue, 255)));
            }
        }
        ((Buffer) pixels).flip();
        // The flip above set the limit to the written count and the position to 0, so the copy
        // reads the whole frame.
        frameBitmap.copyPixelsFromBuffer(pixels);
        Matrix matrix = new Matrix();
        // Uses the same angle given to setDisplayOrientation, so the bitmap is turned the way the
        // preview is.
        matrix.postRotate(rotation);
        Bitmap rotatedBitmap = Bitmap.createBitmap(frameBitmap, 0, 0, frameBitmap.getWidth(), frameBitmap.getHeight(), matrix, true);
        this.slot.deliver(rotatedBitmap);
        camera.startPreview();
        // Cleared last, only after the bitmap is delivered and the preview is restarted.
        cameraController.frameInProgress = false;
    }
}
