/*
 * Fragment base whose subclasses take a chosen coordinate or time zone, each with a presenter, and
 * show a location name.
 */
package app.sunposition.main;

import androidx.fragment.app.Fragment;

import app.moon.Coordinate;
import app.moon.SunPositionPresenter;

public abstract class LocationPickerBase extends Fragment {
  public abstract void onLocationSelected(Coordinate coordinate, SunPositionPresenter presenter);

  public abstract void onTimeZoneSelected(SunPositionPresenter presenter);

  public abstract void setLocationName(String name);
}
