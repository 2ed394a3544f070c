/*
 * Static hardware probe: hasGyroscope gives false when no sensor manager is available or the
 * device has no default gyroscope.
 */
package sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public final class SensorUtils {

    public static boolean hasGyroscope(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }
}
