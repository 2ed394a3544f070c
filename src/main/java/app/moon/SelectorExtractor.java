package app.moon;

import app.astro.Angle;
import app.astro.EventSolver;
import app.render.BindArgs;

/**
 * Selectors 0 to 7 cast args.first to DaylightCalculator and all others cast args.second to
 * ClickHandler, so a mismatch throws ClassCastException.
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
            default: return ((ClickHandler) args.second).countryParams.details.value;
            case 10: return ((ClickHandler) args.second).firstParams.details.value;
            case 11: return ((ClickHandler) args.second).secondParams.details.value;
            case 8:  return ((ClickHandler) args.second).firstValue;
            case 9:  return ((ClickHandler) args.second).secondValue;
            case 0:  return ((DaylightCalculator) args.first).sunrise;
            // Altitudes are in degrees, and results outside the day come back as none.
            case 1:  return ((DaylightCalculator) args.first).nextEvent(6.0f);
            case 2:  return ((DaylightCalculator) args.first).solarNoon;
            case 3:  return ((DaylightCalculator) args.first).previousEvent(6.0f);
            case 4:  return ((DaylightCalculator) args.first).sunset;
            case 5:  return ((DaylightCalculator) args.first).previousEvent(-6.0f);
            case 6: {
                SunTimesCalculator calc = (DaylightCalculator) args.first;
                EventSolver solver = calc.solver;
                Angle hourAngle = Angle.ofDegrees(180.0);
                // Time at hour angle 180 degrees, limited to the day.
                return calc.eventIfInDay(solver.timeBase.timeAt(solver.offsetForHourAngle(hourAngle)));
            }
            case 7:  return Angle.ofDegrees(((DaylightCalculator) args.first).declination);
        }
    }
}
