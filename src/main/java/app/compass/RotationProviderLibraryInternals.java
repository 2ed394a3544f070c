/*
 * Holder of the first commit's lines of app/compass/RotationProvider.java: library internals that had been merged into RotationProvider and were dropped when the real library was used.
 * The lines are kept verbatim (first-commit line ranges given below); this file is excluded
 * from the build (tools/excl_requested.txt) and is not meant to compile or run.
 */
package app.compass;

import android.view.MenuInflater;
import android.view.View;
import menu.MenuState;

/**
 * Only abstract declarations appear, with no fields or bodies, so an implementing class must
 * define all sixteen members itself.
 */
final class RotationProviderLibraryInternals {
  // first commit lines 20-50
  public abstract void start();

  public abstract View getView();

  public abstract CharSequence getTitle();

  public abstract CharSequence getSubtitle();

  public abstract boolean isReady();

  public abstract MenuState getState();

  public abstract void update();

  public abstract void setView(View v);

  public abstract void setMenuRes(int resId);

  public abstract MenuInflater getMenuInflater();

  public abstract void setTitle(CharSequence title);

  public abstract void setIconRes(int resId);

  public abstract void setSubtitle(CharSequence subtitle);

  /**
   * onSensorEvent is the only member that takes sensor input; everything else concerns the view,
   * menu, title, state and enabled flag.
   */
  public abstract void onSensorEvent(SensorEvent event);

  /**
   * getSensorTypes returns an int array rather than a single value, so one provider may list
   * several types.
   */
  public abstract int[] getSensorTypes();

  public abstract void setEnabled(boolean enabled);

}
