package app.compass;

import android.app.Activity;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;

import model.SensorWarnings;

public final class OrientationTracker {
  public final SensorManager sensorManager;
  public final MeshSink state;
  public final Display display;
  public final int delay;

  public SensorEventHandler handler;

  /* Provider of the device rotation matrix. */
  public RotationProvider provider;
  /**
   * Remapped 4x4 matrix, overwritten in place on each rotation update and passed straight to
   * listeners.
   */
  public final float[] rotationOut = new float[16];

  /* Orientation data. */
  public float azimuth, roll, pitch;

  /* Listeners that must be notified when the orientation state changes. */
  public ArrayList listeners;

  public OrientationTracker(final Activity activity) {
    sensorManager =
        (SensorManager)activity.getSystemService(Activity.SENSOR_SERVICE);
    final WindowManager windowManager = activity.getWindowManager();

    provider = new RotationMatrixProvider();

    // Read by the handler as the pitch and roll limit, in degrees, for treating the device as
    // horizontal.
    this.delay = 20;
    this.display = windowManager.getDefaultDisplay();

    this.listeners = new ArrayList();
    state = new MeshSink();
  }

  /**
   * Pushes the current warning flags to every listener. The handler calls this after accuracy
   * changes and after each accelerometer or magnetic event.
   */
  public void notifyListeners() {
    for (int i=0; i < listeners.size(); i++) {
      OrientationListener l = (OrientationListener)listeners.get(i);
      l.onWarningsUpdated((SensorWarnings)state.accumulator);
    }
  }
}
