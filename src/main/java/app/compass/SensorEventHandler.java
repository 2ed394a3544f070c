/*
 * Turns sensor readings and accuracy changes into warning flags and angles on a shared tracker.
 * Accuracy callbacks record each sensor type's accuracy in the tracker's state and recompute the
 * two accuracy flags. Accelerometer and magnetometer readings are smoothed by length to set the
 * two range flags. Every event is then passed to the tracker's rotation provider; when that yields
 * a matrix, the matrix is remapped to the display rotation, reduced to azimuth, pitch and roll,
 * and sent to each orientation listener. The tracker is fetched again on every callback.
 */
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
   * The handler does not by itself keep the tracker alive; once this yields null, callbacks do
   * nothing.
   */
  public WeakReference trackerRef;

  public SensorEventHandler(){
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
    OrientationTracker tracker = (OrientationTracker)trackerRef.get();
    if (tracker != null) {
      final SensorState state = tracker.state;
      final int sensorType = sensor.getType();
      SparseIntArray sensorMap = state.primaryAccuracies;
      SparseIntArray otherMap = state.secondaryAccuracies;

      // Magnetometer accuracies, calibrated or not, feed flag 2, and all other sensor types feed
      // flag 3; each put replaces that type's earlier value.
      if (sensorType == Sensor.TYPE_MAGNETIC_FIELD || sensorType == Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED) {
        sensorMap.put(sensorType, accuracy);
      } else {
        otherMap.put(sensorType, accuracy);
      }

      final int minGoodAccuracy =
         state.threshold;

      SensorWarnings warningsState = state.accumulator;
      final boolean[] warnings = warningsState.flags;

      /* magnetic sensors */
      {
        // This takes the lowest accuracy recorded, starting from HIGH so that an empty map counts
        // as high. For example, a magnetometer at 1 with a threshold of 2 gives 1 < 2 and sets the
        // flag.
        int m = SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
        int N = sensorMap.size();
        for (int i = 0; i < N; i++) m = Math.min(sensorMap.valueAt(i), m);

        if (m < minGoodAccuracy) {
          warnings[2] = true;
        } else {
          warnings[2] = false;
        }
      }

      /* other sensors */
      {
        int m = SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
        int N = otherMap.size();
        for (int i = 0; i < N; i++) m = Math.min(otherMap.valueAt(i), m);

        if (m < minGoodAccuracy) {
          warnings[3] = true;
        } else {
          warnings[3] = false;
        }
      }

      tracker.notifyListeners();
    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    OrientationTracker tracker = (OrientationTracker)trackerRef.get();
    if (tracker == null) return;

    final SensorState state = tracker.state;
    switch(event.sensor.getType()) {
      case Sensor.TYPE_ACCELEROMETER: {
        final float[] values = event.values;
        final SensorWarnings warningsState = state.accumulator;
        final boolean[] warnings = warningsState.flags;
        final SmoothedValue accelFilter = state.accelFilter;

        // Only the vector's length is smoothed; a stored 0 marks the filter as unset, so the first
        // reading is taken as it is.
        double len2 = values[0]*values[0]+values[1]*values[1]+values[2]*values[2];
        double len = Math.sqrt(len2);
        if (accelFilter.value == 0) {
          accelFilter.value = len;
        } else {
          // Exponential smoothing: with a stored 9.8 and a reading of 12, the new value is 9.8 +
          // 0.15 * 2.2 = 10.13.
          final double alpha = .15f;
          accelFilter.value = (alpha * (len - accelFilter.value) +
                                      accelFilter.value);
        }

        // Android reports acceleration in m/s², so flag 0 is raised when the smoothed length
        // leaves the 9 to 11 band around gravity.
        if (accelFilter.value > 11 ||
            accelFilter.value< 9) {
         warnings[0] = true;
        } else {
         warnings[0] = false;
        }

        tracker.notifyListeners();
        break;
      }

      case Sensor.TYPE_MAGNETIC_FIELD: {
        final float[] values = event.values;
        final SensorWarnings warningsState = state.accumulator;
        final boolean[] warnings = warningsState.flags;
        final SmoothedValue magFilter = state.magFilter;

        double len2 = values[0]*values[0]+values[1]*values[1]+values[2]*values[2];
        double len = Math.sqrt(len2);
        if (magFilter.value == 0) {
          magFilter.value = len;
        } else {
          final double alpha = .15f;
          magFilter.value = (alpha * (len - magFilter.value) +
                                      magFilter.value);
        }

        // Magnetic readings are in microtesla, so a smoothed length outside 25 to 65 sets flag 1.
        if (magFilter.value > 65 ||
            magFilter.value< 25) {
          warnings[1] = true;
        } else {
          warnings[1] = false;
        }

        tracker.notifyListeners();
        break;
      }
    }

    RotationProvider provider = tracker.provider;
    // This is cleared first so that hasRotation afterwards shows whether this event produced a
    // matrix; events of any type reach the provider.
    provider.hasRotation = false;
    provider.onSensorEvent(event);

    if (!provider.hasRotation) return;
    final float[] temp = provider.rotationMatrix;

    // The device-frame matrix is remapped to the screen axes for the current display rotation; at
    // ROTATION_0 it is copied unchanged.
    switch (tracker.display.getOrientation()) {
      case Surface.ROTATION_0:
        System.arraycopy(temp, 0, tracker.rotationOut, 0, 16);
        break;
      case Surface.ROTATION_90:
        SensorManager.remapCoordinateSystem(temp, SensorManager.AXIS_Y,
                                            SensorManager.AXIS_MINUS_X,
                                            tracker.rotationOut);
        break;
      case Surface.ROTATION_180:
        SensorManager.remapCoordinateSystem(temp,
                                            SensorManager.AXIS_MINUS_X,
                                            SensorManager.AXIS_MINUS_Y,
                                            tracker.rotationOut);
        break;
      case Surface.ROTATION_270:
        SensorManager.remapCoordinateSystem(temp,
                                            SensorManager.AXIS_MINUS_Y,
                                            SensorManager.AXIS_X,
                                            tracker.rotationOut);
        break;
    }

    // the device is consider horizontal if the pitch and roll are within 20 degrees
    boolean isHorizontal = Math.abs(tracker.pitch)<tracker.horizontalLimit &&
         Math.abs(tracker.roll)<tracker.horizontalLimit;

    // The horizontal test above reads the pitch and roll stored by the previous event, because
    // they are updated only below. The indices are into a row-major 4x4 matrix: when flat, the
    // azimuth comes from the second column (elements 1 and 5); when tilted, it comes from the
    // negated third column (elements 2 and 6).
    float newAzimuth;
    if(isHorizontal) {
      // calculate compass azimuth without relying on the sensor.TYPE_ORIENTATION
      newAzimuth = (float)(90-Math.atan2(tracker.rotationOut[5], tracker.rotationOut[1])*180/Math.PI);
      // This wraps the result into [0, 360): an atan2 of 135 degrees gives 90 - 135 = -45, which
      // is stored as 315.
      if(newAzimuth<0) newAzimuth += 360;
    }
    else {
      newAzimuth = (float)(90-Math.atan2(-tracker.rotationOut[6], -tracker.rotationOut[2])*180/Math.PI);
      if(newAzimuth<0) newAzimuth += 360;
    }
    tracker.azimuth = newAzimuth;
    // Pitch and roll, in degrees, come from the third row (elements 8, 9 and 10) and are kept for
    // the next event's horizontal test.
    tracker.pitch = (float)(Math.asin(tracker.rotationOut[9])*180/Math.PI);
    tracker.roll = (float)(Math.atan2(-tracker.rotationOut[8], tracker.rotationOut[10])*180/Math.PI);

    // The last argument tells listeners which azimuth formula was used: 0 for flat, 1 otherwise.
    for (int i=0; i < tracker.listeners.size(); i++) {
      OrientationListener l = (OrientationListener)tracker.listeners.get(i);
      l.onOrientationChanged(tracker.rotationOut, tracker.azimuth, isHorizontal?0:1);
    }
  }
}
