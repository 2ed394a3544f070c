/*
 * Bundles the sensor fields of one tracker: a warnings accumulator, two int-to-int accuracy maps,
 * a fixed threshold and one smoother each for acceleration and magnetic readings; every field is a
 * final reference whose contents change in place.
 */
package app.compass;

import android.hardware.SensorManager;
import android.util.SparseIntArray;

import model.SensorWarnings;

/** Sensor state of an OrientationTracker: warnings, reported accuracies and smoothed magnitudes. */
public final class SensorState {
  public final SensorWarnings accumulator = new SensorWarnings();
  public final SparseIntArray primaryAccuracies = new SparseIntArray();
  public final SparseIntArray secondaryAccuracies = new SparseIntArray();
  /** Accuracies below this raise warnings 2 and 3. */
  public final int threshold = SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM;
  public final SmoothedValue accelFilter = new SmoothedValue();
  public final SmoothedValue magFilter = new SmoothedValue();
}
