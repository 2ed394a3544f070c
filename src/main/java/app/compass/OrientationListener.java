/*
 * Callbacks for new orientation angles and updated sensor warning flags.
 */
package app.compass;

import model.SensorWarnings;

public interface OrientationListener {
  void onOrientationChanged(float rotation[], float azimuth, int which);
  void onWarningsUpdated(SensorWarnings w);
}
