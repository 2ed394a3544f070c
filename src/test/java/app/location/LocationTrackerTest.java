/*
 * Feeds simulated GPS fixes to a LocationTracker through the shadow LocationManager and records
 * what the tracker reports on its callback. A fix with 5000 m accuracy must produce nothing. A 20
 * m fix must be delivered, stored as the last known latitude in the preferences, and end the
 * tracker's updates.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.callback2.ItemCallback;
import app.moon.Coordinate;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import prefs.PreferenceNames;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationTrackerTest {

    /**
     * Keeps the last selected coordinate and counts onClose calls; the other callbacks do nothing.
     */
    static final class Recorder implements ItemCallback {
        Coordinate selected;
        int closed;

        @Override public void onOpen() { }
        @Override public void onClose() { closed++; }
        @Override public void onSelect(Coordinate item) { selected = item; }
        @Override public void onReset() { }
    }

    private static Location fix(String provider, double lat, double lon, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        // Each fix carries the current wall-clock time as its timestamp.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void followsTheDeviceLocation() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Enables the GPS provider in the shadow before the tracker starts listening on it.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationTracker tracker = new LocationTracker(context, true);
        Recorder recorder = new Recorder();
        // The tracker reaches its callback only through a WeakReference, so the recorder is held
        // in a strong local variable for the whole test.
        tracker.callbackRef = new WeakReference<ItemCallback>(recorder);

        // No stored fix: the tracker listens, and a coarse fix is not enough for it.
        tracker.startLocationUpdates();
        assertNull(recorder.selected);
        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 40.0, -3.7, 5000f));
        // simulateLocation hands the fix to listeners; idling the main looper runs any delivery
        // posted there before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(recorder.selected);

        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 48.137, 11.575, 20f));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(recorder.selected);
        assertEquals(48.137, recorder.selected.latitude, 1e-9);
        assertEquals(11.575, recorder.selected.longitude, 1e-9);
        assertEquals(48.137f, PreferenceNames.getPreferences(context).getFloat("lastknownlat", 0f), 1e-4f);
        // Delivering stops the updates.
        assertNull(tracker.host);
    }
}
