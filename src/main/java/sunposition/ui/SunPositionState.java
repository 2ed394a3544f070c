package sunposition.ui;

import app.moon.CalcMode;
import app.moon.DaylightCalculator;
import app.moon.SunEvent;
import app.tz.BindArgs;

/**
 * Holds the sun data prepared for display. The calculator and events are cleared when no bind
 * arguments are given.
 */
public class SunPositionState {
  /**
   * The current calculator.
   */
  public DaylightCalculator calculator;
  public SunEvent[] events;
  /**
   * The first event of the day.
   */
  public SunEvent firstEvent;
  /**
   * The last event of the day, one minute before the next day begins.
   */
  public SunEvent lastEvent;
  /**
   * The highest sun elevation.
   */
  public double maxElevation;

  /**
   * Update the calculator and prepare other data for display.
   */
  public void update(BindArgs args) {
    // Without arguments, events becomes an empty array, never null. maxElevation keeps its
    // previous value.
    if (args == null) {
      calculator = null;
      events = new SunEvent[0];
      firstEvent = null;
      lastEvent = null;
    } else {
      // args.sun must be a DaylightCalculator, or the cast throws.
      calculator = (DaylightCalculator) args.sun;
      firstEvent = calculator.eventAt(calculator.dayStart);
      lastEvent = calculator.atMidnight();
      maxElevation = calculator.solarNoon.position.altitude;
      // The order is fixed: morning events from astronomical twilight to sunrise, then evening
      // events from sunset to astronomical twilight. Readers index into these eight entries.
      events = new SunEvent[] {
          (SunEvent) CalcMode.ASTRONOMICAL_TWILIGHT_MORN.extractor.extract(args),
          (SunEvent) CalcMode.NAUTICAL_TWILIGHT_MORN.extractor.extract(args),
          (SunEvent) CalcMode.CIVIL_TWILIGHT_MORN.extractor.extract(args),
          (SunEvent) CalcMode.SUNRISE.extractor.extract(args),
          (SunEvent) CalcMode.SUNSET.extractor.extract(args),
          (SunEvent) CalcMode.CIVIL_TWILIGHT_EVE.extractor.extract(args),
          (SunEvent) CalcMode.NAUTICAL_TWILIGHT_EVE.extractor.extract(args),
          (SunEvent) CalcMode.ASTRONOMICAL_TWILIGHT_EVE.extractor.extract(args)
      };
    }
  }

}
