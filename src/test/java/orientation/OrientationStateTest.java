/*
 * With only an accelerometer and a magnetometer added to Robolectric's SensorManager, a
 * FusionRotationProvider built over an OrientationState for that manager must list exactly those
 * two sensor types, in that order.
 */
package orientation;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrientationStateTest {

    @Test
    public void fusionWithoutGyroscopeListsTheSensorsPresent() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));

        FusionRotationProvider fusion = new FusionRotationProvider(new OrientationState(sm));
        // assertArrayEquals also compares order, so listing the magnetometer first would fail.
        assertArrayEquals(new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}, fusion.getSensorTypes());
    }
}
