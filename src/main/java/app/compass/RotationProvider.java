package app.compass;

import android.hardware.SensorEvent;
import android.view.MenuInflater;
import android.view.View;

import menu.MenuState;

public abstract class RotationProvider {
  public Object rotationMatrix;
  public boolean hasRotation;

  public RotationProvider() {
    // Sixteen floats hold a 4x4 matrix, the size the SensorManager rotation calls accept.
    rotationMatrix = new float[16];
    // Stays false until a provider has produced a matrix.
    hasRotation = false;
  }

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

  public abstract void onSensorEvent(SensorEvent event);

  public abstract int[] getSensorTypes();

  public abstract void setEnabled(boolean enabled);

  /**
   * This constructor leaves rotationMatrix null and hasRotation false.
   */
  public RotationProvider(int unused) {}
}
