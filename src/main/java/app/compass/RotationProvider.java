/*
 * Base for sources of a 16-float rotation matrix; hasRotation tells the caller that onSensorEvent
 * produced one.
 */
package app.compass;

import android.hardware.SensorEvent;

public abstract class RotationProvider {
  public float[] rotationMatrix;
  public boolean hasRotation;

  public RotationProvider() {
    rotationMatrix = new float[16];
    hasRotation = false;
  }

  public abstract void onSensorEvent(SensorEvent event);

  public abstract int[] getSensorTypes();

  public RotationProvider(int unused) {}
}
