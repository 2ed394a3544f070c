package app.compass;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.SparseIntArray;
import android.view.Surface;

import java.lang.ref.WeakReference;

import model.SensorWarnings;

// Sensor event handler that updates the sensor warnings and the orientation
// of the OrientationTracker it weakly refers to.
public final class SensorEventHandler implements SensorEventListener{

  /**
   * get() returns null once the tracker is collected; both callbacks then return without doing
   * anything.
   */
  public WeakReference activityRef;

  public SensorEventHandler(){
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
    OrientationTracker activity = (OrientationTracker)activityRef.get();
    if (activity != null) {
      final MeshSink state = activity.state;
      final int sensorType = sensor.getType();
      SparseIntArray sensorMap = (SparseIntArray)state.primaryAccuracies;
      SparseIntArray otherMap = (SparseIntArray)state.secondaryAccuracies;

      // Calibrated and uncalibrated magnetometers are tracked apart from every other sensor type,
      // each feeding its own warning slot.
      if (sensorType == Sensor.TYPE_MAGNETIC_FIELD || sensorType == Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED) {
        sensorMap.put(sensorType, accuracy);
      } else {
        otherMap.put(sensorType, accuracy);
      }

      final int maxBadAccuracy =
         state.threshold;

      SensorWarnings warningsState = (SensorWarnings)state.accumulator;
      final boolean[] warnings = (boolean[])warningsState.flags;

      /* magnetic sensors */
      {
        // Start at 3 (SENSOR_STATUS_ACCURACY_HIGH) and keep the worst reported accuracy. An empty
        // map yields 3, so it warns only if the threshold is above 3.
        int m = 3;
        int N = sensorMap.size();
        for (int i = 0; i < N; i++) m = Math.min(sensorMap.valueAt(i), m);

        if (m < maxBadAccuracy) {
          warnings[2] = true;
        } else {
          warnings[2] = false;
        }
      }

      /* other sensors */
      {
        // Same worst-accuracy rule for the other sensors, feeding warning slot 3.
        int m = 3;
        int N = otherMap.size();
        for (int i = 0; i < N; i++) m = Math.min(otherMap.valueAt(i), m);

        if (m < maxBadAccuracy) {
          warnings[3] = true;
        } else {
          warnings[3] = false;
        }
      }

      activity.notifyListeners();
    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    OrientationTracker activity = (OrientationTracker)activityRef.get();
    if (activity == null) return;

    final MeshSink state = activity.state;
    switch(event.sensor.getType()) {
      case Sensor.TYPE_ACCELEROMETER: {
        final float[] values = event.values;
        final SensorWarnings warningsState = (SensorWarnings)state.accumulator;
        final boolean[] warnings = (boolean[])warningsState.flags;
        final SmoothedValue accelFilter = (SmoothedValue)state.accelFilter;

        double len2 = values[0]*values[0]+values[1]*values[1]+values[2]*values[2];
        double len = Math.sqrt(len2);
        // A value of 0 marks the first sample, which seeds the filter directly.
        if (accelFilter.value == 0) {
          accelFilter.value = len;
        } else {
          // Exponential smoothing: filtered 9.8 with a reading of 12 gives 9.8 + 0.15*2.2 = 10.13.
          final double alpha = .15f;
          accelFilter.value = (alpha * (len - accelFilter.value) +
                                      accelFilter.value);
        }

        // Smoothed acceleration outside 9..11 m/s² (gravity is about 9.81) sets warning 0.
        if (accelFilter.value > 11 ||
            accelFilter.value< 9) {
         warnings[0] = true;
        } else {
         warnings[0] = false;
        }

        activity.notifyListeners();
        break;
      }

      case Sensor.TYPE_MAGNETIC_FIELD: {
        final float[] values = event.values;
        final SensorWarnings warningsState = (SensorWarnings)state.accumulator;
        final boolean[] warnings = (boolean[])warningsState.flags;
        final SmoothedValue magFilter = (SmoothedValue)state.magFilter;

        double len2 = values[0]*values[0]+values[1]*values[1]+values[2]*values[2];
        double len = Math.sqrt(len2);
        if (magFilter.value == 0) {
          magFilter.value = len;
        } else {
          final double alpha = .15f;
          magFilter.value = (alpha * (len - magFilter.value) +
                                      magFilter.value);
        }

        // Smoothed field strength outside 25..65 µT sets warning 1.
        if (magFilter.value > 65 ||
            magFilter.value< 25) {
          warnings[1] = true;
        } else {
          warnings[1] = false;
        }

        activity.notifyListeners();
        break;
      }
    }

    RotationProvider provider = activity.provider;
    // Cleared first so that only a matrix produced by this event counts.
    provider.hasRotation = false;
    provider.onSensorEvent(event);

    RotationProvider rv = activity.provider;
    if (!rv.hasRotation) return;
    final float[] temp = (float[])rv.rotationMatrix;

    // Remaps the device matrix to the screen axes for the current display rotation.
    switch (activity.display.getOrientation()) {
      case Surface.ROTATION_0:
        System.arraycopy(temp, 0, activity.rotationOut, 0, 16);
        break;
      case Surface.ROTATION_90:
        SensorManager.remapCoordinateSystem(temp, SensorManager.AXIS_Y,
                                            SensorManager.AXIS_MINUS_X,
                                            activity.rotationOut);
        break;
      case Surface.ROTATION_180:
        SensorManager.remapCoordinateSystem(temp,
                                            SensorManager.AXIS_MINUS_X,
                                            SensorManager.AXIS_MINUS_Y,
                                            activity.rotationOut);
        break;
      case Surface.ROTATION_270:
        SensorManager.remapCoordinateSystem(temp,
                                            SensorManager.AXIS_MINUS_Y,
                                            SensorManager.AXIS_X,
                                            activity.rotationOut);
        break;
    }

    // the device is consider horizontal if the pitch and roll are within 20 degrees
    boolean isHorizontal = Math.abs(activity.pitch)<activity.delay &&
         Math.abs(activity.roll)<activity.delay;

    float newAzimuth;
    if(isHorizontal) {
      // calculate compass azimuth without relying on the sensor.TYPE_ORIENTATION
      newAzimuth = (float)(90-Math.atan2(activity.rotationOut[5], activity.rotationOut[1])*180/Math.PI);
      if(newAzimuth<0) newAzimuth += 360;
    }
    else {
      newAzimuth = (float)(90-Math.atan2(-activity.rotationOut[6], -activity.rotationOut[2])*180/Math.PI);
      if(newAzimuth<0) newAzimuth += 360;
    }
    activity.azimuth = newAzimuth;
    // asin gives pitch in [-90, 90]; atan2 gives roll in [-180, 180].
    activity.pitch = (float)(Math.asin(activity.rotationOut[9])*180/Math.PI);
    activity.roll = (float)(Math.atan2(-activity.rotationOut[8], activity.rotationOut[10])*180/Math.PI);

    for (int i=0; i < activity.listeners.size(); i++) {
      OrientationListener l = (OrientationListener)activity.listeners.get(i);
      // The which argument is 0 when horizontal and 1 otherwise. rotationOut is the same array on
      // every call.
      l.onOrientationChanged(activity.rotationOut, activity.azimuth, isHorizontal?0:1);
    }
  }
}
