package app.moon;

import app.astro.Angle;
import app.astro.EventSolver;
import app.tz.BindArgs;

/**
 * Selectors 0 to 7 cast args.sun to DaylightCalculator, 12 to 16 cast args.moon to MoonPosition
 * and all others read the Milky Way holder args.state(), so a mismatch throws ClassCastException.
 */
public final class SelectorExtractor implements ValueExtractor {
    public final int selector;

    public SelectorExtractor(int selector) {
        this.selector = selector;
    }

    @Override
    public Object extract(BindArgs args) {
        switch (selector) {
            // Also catches any selector not listed, including negatives.
            default: return args.state().maxAltitudeAzimuth;
            case 10: return args.state().maxAltitude;
            case 11: return args.state().maxAltitudeAzimuth;
            case 8:  return args.state().rise;
            case 9:  return args.state().set;
            case 0:  return ((DaylightCalculator) args.sun).sunrise;
            // Altitudes are in degrees, and results outside the day come back as none.
            case 1:  return ((DaylightCalculator) args.sun).nextEvent(6.0f);
            case 2:  return ((DaylightCalculator) args.sun).solarNoon;
            case 3:  return ((DaylightCalculator) args.sun).previousEvent(6.0f);
            case 4:  return ((DaylightCalculator) args.sun).sunset;
            case 5:  return ((DaylightCalculator) args.sun).previousEvent(-6.0f);
            case 6: {
                SunTimesCalculator calc = (DaylightCalculator) args.sun;
                EventSolver solver = calc.solver;
                Angle hourAngle = Angle.ofDegrees(180.0);
                // Time at hour angle 180 degrees, limited to the day.
                return calc.eventIfInDay(solver.timeBase.plusDays(solver.offsetForHourAngle(hourAngle)));
            }
            case 7:  return Angle.ofDegrees(((DaylightCalculator) args.sun).declination);
            // The moon: rise and set, then the dates of the new moon, first quarter and full moon.
            case 12: return ((MoonPosition) args.moon).sunrise;
            case 13: return ((MoonPosition) args.moon).sunset;
            case 14: return ((MoonPosition) args.moon).newMoon.toLocalDate();
            case 15: return ((MoonPosition) args.moon).firstQuarter.toLocalDate();
            case 16: return ((MoonPosition) args.moon).fullMoon.toLocalDate();
        }
    }
}
