/*
 * Drives the snapshot save path without a camera or fragment. A SaveRequest carrying a fixed
 * SunMarker feeds a CaptureBatch; its 4, 2 and 3 match the 4x2 bitmaps and the three slots used
 * here. Three CaptureSlots deliver into the batch, one of them null. The test then polls
 * Robolectric's ContentResolver until the save has inserted exactly one image row into MediaStore.
 */
package snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import app.moon.Coordinate;
import app.moon.SunMarker;

import camera.CaptureBatch;
import camera.CaptureSlot;

import java.lang.ref.WeakReference;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.threeten.bp.LocalDate;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SaveRequestTest {

    @Test
    public void threeImagesAreComposedAndSavedThroughMediaStore() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        SaveRequest request = new SaveRequest();
        request.context = context;
        // A reference to null, so no fragment is available to call back to.
        request.fragmentRef = new WeakReference<>(null);
        request.marker = new SunMarker(90f, new Coordinate(48.1, 11.6), LocalDate.of(2024, 6, 21));

        CaptureBatch batch = new CaptureBatch(request, 4, 2, 3);
        for (int index = 1; index <= 3; index++) {
            CaptureSlot slot = new CaptureSlot();
            slot.batch = batch;
            slot.index = index;
            // The GL overlay gave no image.
            slot.deliver(index == 2 ? null : Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888));
        }

        ShadowContentResolver resolver = shadowOf(context.getContentResolver());
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        // The save completes on another thread, so this re-reads the insert statements every 100
        // ms for up to 50 × 100 ms = 5 s; on a timeout it falls through to the asserts.
        for (int i = 0; i < 50 && inserts.isEmpty(); i++) {
            Thread.sleep(100);
            inserts = resolver.getInsertStatements();
        }
        assertEquals(1, inserts.size());
        // external_primary is MediaStore's volume name for primary shared storage.
        assertEquals(MediaStore.Images.Media.getContentUri("external_primary"), inserts.get(0).getUri());
        // _display_name is the MediaStore display-name column.
        assertTrue(inserts.get(0).getContentValues().getAsString("_display_name").startsWith("screenshot_"));
    }
}
