/*
 * Drives OrientationTracker through Robolectric's shadow sensor manager. Two fake sensors are
 * registered, and the tracker and its SensorEventHandler are wired to each other by hand.
 * TrackerStartTask then registers the handler with both sensors. Readings for a flat device facing
 * east must give an azimuth near 90 degrees and no field- or gravity-strength warnings.
 */
package app.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import java.lang.ref.WeakReference;

import model.SensorWarnings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import tasks.TrackerStartTask;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrientationTrackerTest {

    private static SensorEvent event(Sensor sensor, float x, float y, float z) {
        return SensorEventBuilder.newBuilder(sensor, new float[] {x, y, z}).build();
    }

    @Test
    public void levelDeviceFacingEastGivesAzimuth90() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sm);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are added before the start task runs, and the hasListener asserts below
        // depend on that.
        shadow.addSensor(accel);
        shadow.addSensor(mag);

        OrientationTracker tracker = new OrientationTracker(activity);
        SensorEventHandler handler = new SensorEventHandler();
        // The handler gets the tracker through a weak reference and the tracker holds the handler
        // directly; both links are set before starting.
        handler.trackerRef = new WeakReference<>(tracker);
        tracker.handler = handler;
        // One-element arrays let the anonymous listener write results back. The -1 start makes a
        // missing azimuth callback fail the assert.
        final float[] seen = {-1f};
        final SensorWarnings[] warnings = {null};
        tracker.listeners.add(new OrientationListener() {
            @Override
            public void onOrientationChanged(float[] rotation, float azimuth, int which) {
                seen[0] = azimuth;
            }

            @Override
            public void onWarningsUpdated(SensorWarnings w) {
                warnings[0] = w;
            }
        });
        new TrackerStartTask(tracker, null).run();
        assertTrue(shadow.hasListener(handler, accel));
        assertTrue(shadow.hasListener(handler, mag));

        // Flat, top edge pointing east: north lies along -x, the field dips down (-z).
        for (int i = 0; i < 20; i++) {
            shadow.sendSensorEventToListeners(event(accel, 0f, 0f, 9.81f));
            shadow.sendSensorEventToListeners(event(mag, -20f, 0f, -40f));
        }
        // Only the azimuth from the last of the twenty pairs is checked. If no warning update
        // arrived, warnings[0] stays null and the next assert throws NullPointerException.
        assertEquals(90f, seen[0], 1f);
        // |B| = 44.7 µT and |g| = 9.81 m/s²: no strength warnings.
        assertTrue(!warnings[0].flags[0] && !warnings[0].flags[1]);
    }
}
