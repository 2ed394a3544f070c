/*
 * Computes, in the constructor, everything the galactic-centre display needs for one place and
 * instant, and stores the results in final fields. Rise and set come from an EventSolver given a
 * fixed target: Sagittarius A* precessed to the start of the day. The current position is
 * converted directly for the given instant. The peak of the galactic plane is found by scanning
 * galactic longitude with a SunPositionFunction that receives this object before maxAltitude is
 * set, so it can rely only on fields assigned above it.
 */
package app.moon;

import app.astro.Angle;
import app.astro.ColorGradient;
import app.astro.EphemerisMath;
import app.astro.EventSolver;
import app.astro.GalacticCenter;
import app.astro.PositionPair;
import app.astro.SkyPosition;
import app.astro.Vector3;
import app.compass.JulianDate;
import model.StaticTarget;
import org.threeten.bp.ZoneId;

/**
 * The galactic centre (Sagittarius A*) and the Milky Way for one place and time: the centre's rise
 * and set within the day, its position now (azimuth from south and altitude), and
 * the highest point of the galactic plane now, with its azimuth from north.
 */
public final class ClickHandler {
    public final ColorGradient observer;
    public final JulianDate time;
    public final SunEvent rise;
    public final SunEvent set;
    public final PositionPair positions;
    public final Angle maxAltitude;
    public final Angle maxAltitudeAzimuth;

    public ClickHandler(CalculationInput input) {
        // The input longitude is passed negated.
        observer = new ColorGradient(input.latitude, -input.longitude, 0);
        time = JulianDate.fromZonedDateTime(input.dateTime);
        JulianDate dayStart = input.startOfDay();
        ZoneId zone = input.dateTime.getZone();
        EventSolver solver = new EventSolver(dayStart, observer, new StaticTarget(EphemerisMath.toEquatorial(
                EphemerisMath.precess(GalacticCenter.sagittariusA, dayStart), dayStart)));
        // An event outside the day, or none found, becomes SunEvent.none(), so rise and set are
        // never null.
        rise = eventIfInDay(zone, dayStart, solver.riseTime);
        set = eventIfInDay(zone, dayStart, solver.setTime);
        positions = GalacticCenter.horizontalPosition(GalacticCenter.sagittariusA, time, observer);

        // Galactic longitude of the plane's highest point: whole degrees first, then narrowed.
        SunPositionFunction altitude = new SunPositionFunction(this);
        double best = 0.0;
        // Coarse pass over whole degrees 0 to 359; best starts at 0, and the strict comparison
        // lets a tie keep the lower longitude.
        for (int l = 1; l < 360; l++) {
            if (altitude.apply((double) l) > altitude.apply(best)) best = l;
        }
        double low = best - 1.0;
        double high = best + 1.0;
        // Ternary search in the ±1° window around the coarse peak, assuming altitude has a single
        // maximum there. Each round keeps two thirds, so the 2° window falls below 0.01° after 14
        // rounds.
        while (high - low > 0.01) {
            double a = low + (high - low) / 3.0;
            double b = high - (high - low) / 3.0;
            // If altitude at a is below that at b, the peak cannot lie in [low, a], so low moves
            // up; otherwise, ties included, [b, high] is dropped.
            if (altitude.apply(a) < altitude.apply(b)) low = a; else high = b;
        }
        best = (low + high) / 2.0;
        // The peak is converted back to horizontal coordinates at galactic latitude 0, on the
        // plane itself.
        PositionPair top = GalacticCenter.horizontalPosition(
                SkyPosition.fromAngles(Angle.ofDegrees(best), Angle.ofDegrees(0.0)), time, observer);
        maxAltitude = top.altitude;
        // Shifts the azimuth by 180° so it counts from north, folded by 360; 200° becomes 20°.
        maxAltitudeAzimuth = Angle.ofDegrees(EphemerisMath.modulo(top.azimuth.degrees - 180.0, 360));
    }

    private SunEvent eventIfInDay(ZoneId zone, JulianDate dayStart, JulianDate instant) {
        if (instant == null) return SunEvent.none();
        // diff is in days, so 0 to 1 inclusive is the 24 hours from dayStart, and an instant 1.2
        // days later gives none. A kept event carries the centre's horizontal position at that
        // instant as a vector.
        double diff = instant.julianDay - dayStart.julianDay;
        if (diff < 0.0 || diff > 1.0) return SunEvent.none();
        return new SunEvent(zone, instant, Vector3.fromGeoLocation(
                GalacticCenter.horizontalPosition(GalacticCenter.sagittariusA, instant, observer)));
    }
}
