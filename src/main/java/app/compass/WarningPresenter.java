/*
 * Chooses the single warning to present from the sensor flags and decides when the warnings view
 * is visible. Flag 2 wins over 1, then 0, then 3. showWarning records when the current warning
 * started and when it was last seen, and the view appears only after the warning has lasted a
 * second. The listener must be set, and must be a WarningsView, before the first update arrives.
 */
package app.compass;

import android.os.SystemClock;
import android.view.View;

import com.melvario.sunpositioncore.WarningsView;

import model.SensorWarnings;

public final class WarningPresenter implements OrientationListener {
  public int activeWarning = -1;
  public long activeSince;
  public long lastSeen;
  public WarningListener listener;

  public WarningPresenter() {
  }

  @Override
  public void onOrientationChanged(float[] rotation, float azimuth, int what) {
  }

  public void showWarning(int index) {
    final WarningListener listener = this.listener;

    // A new warning resets both timestamps, so switching from one warning to another restarts the
    // one-second delay.
    if (index != -1 && index != activeWarning) {
      activeWarning = index;
      activeSince = SystemClock.elapsedRealtime();
      lastSeen = SystemClock.elapsedRealtime();
      listener.setNewActiveWarning(index);
    } else {
      if (index != -1 && index == activeWarning) {
        lastSeen = SystemClock.elapsedRealtime();
      } else {
        // A warning that is no longer reported is cleared only after a full second without it.
        if (SystemClock.elapsedRealtime() - lastSeen > 1000) {
          activeWarning = -1;
          activeSince = 0;
        }
      }
    }

    final boolean active = activeWarning != -1;
    // For example, a warning first seen at 0 ms and again at 1200 ms gives 1200 - 0 >= 1000, so
    // the view is shown.
    final boolean withinDelay = 
      lastSeen - activeSince < 1000;
    if (active && !withinDelay) {
      // Trigger showing WarningView
      WarningsView warnings = (WarningsView)listener;
      // This reads the view's own activeWarning field, not the presenter's.
      final int activeWarning = warnings.activeWarning;
      final View container = warnings.container;

      // no warnings view for this warning
      if (activeWarning == 3) {
        warnings.setVisibility(View.GONE);
      } else {

        if (warnings.listener != null) {
          warnings.setVisibility(View.VISIBLE);
        }
        if (warnings.dismissed) {
          container.setVisibility(View.GONE);
        } else {
          container.setVisibility(View.VISIBLE);
        }
      }
    } else {
      ((WarningsView)listener).setVisibility(View.GONE);
    }
  }

  @Override
  public void onWarningsUpdated(SensorWarnings w) {
    final boolean[] warnings = w.flags;

    if (warnings[2]) {
      showWarning(2);
    } else if (warnings[1]) {
      showWarning(1);
    } else if (warnings[0]) {
      showWarning(0);
    } else if (warnings[3]) {
      showWarning(3);
    } else {
      showWarning(-1);
    }
  }
}
