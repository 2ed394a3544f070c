/*
 * Builds the device rotation matrix from accelerometer and magnetometer readings passed through a
 * six-channel filter. Each event writes its three values into its half of the filter input and
 * triggers an update. The six filter outputs are then split back into acceleration and magnetic
 * vectors for SensorManager.getRotationMatrix.
 */
package app.compass;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

public final class RotationMatrixProvider extends RotationProvider {
  public final float[] mRotation = new float[16];
  public final float[] mInclination = new float[16];

  public final AdaptiveFilter filter;

  /**
   * All six scales and weights start at 1.0; slots 0-2 hold acceleration and slots 3-5 the
   * magnetic field, in both input and output.
   */
  public RotationMatrixProvider() {
    AdaptiveFilter newFilter = new AdaptiveFilter();
    newFilter.filteredAccel = new float[3];
    newFilter.filteredMag = new float[3];
    newFilter.hasMagnetic = false;
    newFilter.hasAcceleration = false;
    newFilter.output = new double[6];
    newFilter.weights = new double[6];
    newFilter.scales = new double[6];
    for (int i = 0; i < 6; i++) {
      newFilter.scales[i] = 1.0;
      newFilter.weights[i] = 1.0;
    }
    newFilter.input = new double[6];
    filter = newFilter;
  }
  
  @Override
  public int[] getSensorTypes() {
    return new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD};
  }

  @Override
  public void onSensorEvent(SensorEvent event) {
    final AdaptiveFilter filter = this.filter;
    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      final float[] values = event.values;
      filter.hasAcceleration = true;
      // accelerometer values go into the first three slots
      for (int i = 0; i < 3; i++) {
        filter.input[i] = values[i];
      }
      // The input keeps the other sensor's last three values, so every update sees both sensors.
      filter.update();
    }
    if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
      final float[] values = event.values;
      filter.hasMagnetic = true;
      // magnetic values go into the last three slots
      for (int i = 0; i < 3; i++) {
        filter.input[i + 3] = values[i];
      }
      filter.update();
    }
    // This runs for every event type and copies the current filter output even when this event did
    // not change it.
    float[] acceleration = filter.filteredAccel;
    for (int i = 0; i < 3; i++) {
      acceleration[i] = (float)filter.output[i];
    }
    float[] magnetic = filter.filteredMag;
    for (int i = 0; i < 3; i++) {
      magnetic[i] = (float)filter.output[i + 3];
    }
    // getRotationMatrix fills the 4x4 form because the arrays hold 16 floats; if it fails, for
    // example in free fall, the previous rotationMatrix is kept.
    if (SensorManager.getRotationMatrix(mRotation, mInclination, acceleration, magnetic)) {
      hasRotation = true;
      System.arraycopy(mRotation, 0, rotationMatrix, 0, mRotation.length);
    }
  }
}
