package app.sunposition.main;

import androidx.fragment.app.E_2;

import app.moon.Coordinate;
import app.moon.SunPositionPresenter;

/**
 * Subclasses handle a chosen location, a time zone choice and a display name.
 */
public abstract class LocationPickerBase extends E_2 {
  public abstract void onLocationSelected(Coordinate coordinate, SunPositionPresenter onZoneKnown);

  public abstract void onTimeZoneSelected(SunPositionPresenter onOffsetKnown);

  public abstract void setLocationName(String name);
}
