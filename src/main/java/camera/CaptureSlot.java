/*
 * Carries a batch and a 1-based position; deliver forwards the bitmap to CaptureBatch.onCaptured
 * with that index.
 */
package camera;

import android.graphics.Bitmap;

/** One image of a screenshot batch; deliver hands it (or null) to the batch. */
public final class CaptureSlot {
    public CaptureBatch batch;
    public int width;
    public int height;
    public int index;

    public final void deliver(Bitmap bitmap) {
        batch.onCaptured(index, bitmap);
    }
}
