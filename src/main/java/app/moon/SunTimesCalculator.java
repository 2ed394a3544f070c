/*
 * Builds the Sun's rise, noon, set and current events for one local day from an EventSolver and
 * the position model that subclasses supply. The constructor fixes zone, date and dayStart before
 * calling createSolver and computePosition, so overrides see those fields but none of their own.
 * An event is kept only when it falls within one Julian day after dayStart. sampleDay walks the
 * day at a fixed step up to one minute before the next local midnight.
 */
package app.moon;

import app.astro.ColorGradient;
import app.astro.EventSolver;
import app.astro.Vector3;
import app.compass.JulianDate;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import java.util.ArrayList;

public abstract class SunTimesCalculator {
    public final SunEvent sunrise;
    public final SunEvent solarNoon;
    public final SunEvent sunset;
    public final JulianDate riseTime;
    public final ColorGradient observer;
    public final ZoneId zone;
    public final LocalDate date;
    public final JulianDate dayStart;
    public final EventSolver solver;
    public final SunEvent current;

    public SunTimesCalculator(CalculationInput input) {
        // Longitude is negated when the observer is built.
        observer = new ColorGradient(input.latitude, -input.longitude, 0);
        ZonedDateTime dt = input.dateTime;
        zone = dt.getZone();
        date = dt.toLocalDate();
        dayStart = input.startOfDay();
        solver = createSolver(observer);
        JulianDate sunriseTime = solver.riseTime;
        sunrise = eventIfInDay(sunriseTime);
        sunset = eventIfInDay(solver.setTime);
        current = eventAt(JulianDate.fromZonedDateTime(dt));
        JulianDate noon = solver.transitTime;
        // Only the upper bound is checked here; a transit more than one day after dayStart gives
        // none.
        if (noon.julianDay - dayStart.julianDay <= 1.0) {
            Vector3 position = computePosition(observer, noon);
            // A negative altitude at transit also reports noon as none.
            if (position.altitude < 0.0F) {
                solarNoon = SunEvent.none();
            } else {
                solarNoon = new SunEvent(zone, noon, position);
            }
        } else {
            solarNoon = SunEvent.none();
        }
        riseTime = sunriseTime;
    }

    // Event one minute before the following day begins.
    public final SunEvent atMidnight() {
        LocalDate d = date.plusDays(1L);
        ZonedDateTime midnight = ZonedDateTime.of(d, LocalTime.MIDNIGHT, zone);
        LocalDateTime f = midnight.toLocalDateTime();
        // ofLocal keeps midnight's offset as the preferred one when the time one minute earlier
        // falls in an overlap.
        midnight = ZonedDateTime.ofLocal(f.minusMinutes(1L), zone, midnight.getOffset());
        return eventAt(JulianDate.fromZonedDateTime(midnight));
    }

    public abstract EventSolver createSolver(ColorGradient observer);

    public abstract Vector3 computePosition(ColorGradient observer, JulianDate julian);

    public final ArrayList sampleDay(int samplesPerHour, boolean includeMidnight) {
        // Capacity covers a 25-hour day plus the midnight event.
        ArrayList out = new ArrayList(samplesPerHour * 25 + 1);
        SunEvent end = atMidnight();
        for (int i = 0; ; ++i) {
            // The step is 1/(samplesPerHour·24) day: 4 per hour gives 15 minutes, so a 24-hour day
            // yields 96 samples, 00:00 to 23:45.
            JulianDate time = dayStart.plusDays(i * 1.0 / (samplesPerHour * 1.0) / 24.0);
            Vector3 position = computePosition(observer, time);
            SunEvent probe = new SunEvent(zone, time, position);
            // Stops at the first sample not before 23:59 local time.
            if (!probe.isBefore(end)) break;
            out.add(probe);
        }
        if (includeMidnight) out.add(atMidnight());
        return out;
    }

    public final SunEvent eventAt(JulianDate instant) {
        Vector3 position = computePosition(observer, instant);
        return new SunEvent(zone, instant, position);
    }

    public final SunEvent eventIfInDay(JulianDate instant) {
        if (instant == null) return SunEvent.none();
        double diff = instant.julianDay - dayStart.julianDay;
        // The window is inclusive at both ends, from dayStart to dayStart plus one day.
        if (diff < 0.0 || diff > 1.0) return SunEvent.none();
        return eventAt(instant);
    }
}
