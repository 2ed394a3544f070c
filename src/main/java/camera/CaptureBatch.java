/*
 * Gathers the layer bitmaps of one screenshot from separate CaptureSlot deliveries and composites
 * them into one saved image when the last one arrives.
 */
package camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import snapshot.SaveRequest;

/**
 * Collects the images of one screenshot (camera frame, GL overlay, views; any may be null) and,
 * once all have arrived, draws them in that order onto one width x height image and saves it.
 */
public final class CaptureBatch {
    public final SaveRequest request;
    public final int width;
    public final int height;
    public int count;
    public final Bitmap[] images;
    /**
     * Number of onCaptured calls so far; the composite is made when it reaches images.length, so
     * each slot must deliver exactly once, with null counting as a delivery.
     */
    public int received;

    public CaptureBatch(SaveRequest request, int width, int height, int size) {
        this.request = request;
        this.width = width;
        this.height = height;
        this.images = new Bitmap[size];
    }

    /** index counts from 1, in the order the slots were made. */
    public final synchronized void onCaptured(int index, Bitmap bitmap) {
        // The method is synchronized so that concurrent deliveries cannot lose a count. Index 1
        // fills images[0]; an index of 0, or one above images.length, throws
        // ArrayIndexOutOfBoundsException.
        images[index - 1] = bitmap;
        received++;
        if (received < images.length) {
            return;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect target = new Rect(0, 0, width, height);
        // Later images are drawn over earlier ones, each scaled to the full target rect whatever
        // its own size.
        for (Bitmap image : images) {
            if (image != null) {
                canvas.drawBitmap(image, null, target, null);
            }
        }
        request.save(result);
    }
}
