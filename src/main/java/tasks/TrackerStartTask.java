/*
 * Runs once to attach the tracker's handler to its sensors, then hands control to the callback on
 * the same thread.
 */
package tasks;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import app.compass.OrientationTracker;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Registers the tracker's sensor handler for the sensors its provider reads, plus the
 * accelerometer and magnetometer the warnings need, then runs the callback.
 */
public final class TrackerStartTask implements Runnable {
    public final OrientationTracker tracker;
    public final Runnable callback;

    public TrackerStartTask(OrientationTracker tracker, Runnable callback) {
        this.tracker = tracker;
        this.callback = callback;
    }

    @Override
    public void run() {
        final SensorManager sensorManager = tracker.sensorManager;
        final int[] types = tracker.provider.getSensorTypes();
        // The provider's types are copied with two free slots at the end, so its own array stays
        // unchanged.
        final int[] all = Arrays.copyOf(types, types.length + 2);
        all[types.length] = Sensor.TYPE_ACCELEROMETER;
        all[types.length + 1] = Sensor.TYPE_MAGNETIC_FIELD;
        final HashSet<Sensor> registered = new HashSet<>();
        for (int type : all) {
            final Sensor sensor = sensorManager.getDefaultSensor(type);
            // The set makes each sensor register once: for provider types [gyroscope,
            // accelerometer], all has four entries but the accelerometer is registered only once.
            // Types with no sensor on the device are skipped.
            if (sensor != null && registered.add(sensor)) {
                sensorManager.registerListener(tracker.handler, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
        // callback may be null; it runs only after all registrations.
        if (callback != null) {
            callback.run();
        }
    }
}
