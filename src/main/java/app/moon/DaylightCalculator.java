/*
 * Computes the Sun's declination and hours of daylight for one local day, and gives
 * SunTimesCalculator the Sun's altitude and azimuth at any instant. The superclass constructor
 * calls createSolver and computePosition before this constructor body runs. This body then reads
 * the rise event, the solver's day-end time and the solar noon it produced. previousEvent and
 * nextEvent ask the solver when the Sun crosses a given altitude and drop results outside the day.
 */
package app.moon;

import app.astro.Angle;
import app.astro.ColorGradient;
import app.astro.EphemerisMath;
import app.astro.EventSolver;
import app.astro.PositionPair;
import app.astro.SkyPosition;
import app.astro.Vector3;
import app.compass.JulianDate;
import app.cache.SolverCache;

public final class DaylightCalculator extends SunTimesCalculator {
    public final double declination;
    public final float dayLength;

    public DaylightCalculator(CalculationInput input) {
        super(input);
        JulianDate dt = this.dayStart;

        double t = dt.centuriesSinceJ2000();
        double meanLongitude = EphemerisMath.sunTrueLongitude(t);
        // Same low-precision series as computePosition: the node term feeds the corrections to
        // longitude and obliquity, all in degrees.
        double ascendingNode = 125.04 - (1934.136 * t);
        double apparentLongitude = meanLongitude - 0.00569 -
                (0.00478 * Math.sin(EphemerisMath.toRadians(ascendingNode)));
        double meanObliquity = EphemerisMath.obliquity(dt).degrees;
        double apparentObliquity = meanObliquity +
                (0.00256 * Math.cos(EphemerisMath.toRadians(ascendingNode)));
        double sinObliquity = Math.sin(EphemerisMath.toRadians(apparentObliquity));
        sinObliquity *= Math.sin(EphemerisMath.toRadians(apparentLongitude));
        // Declination comes from sin δ = sin ε · sin λ, using the apparent obliquity and the
        // apparent longitude.
        double declination = Math.asin(sinObliquity);
        Angle dec = Angle.ofRadians(declination);
        this.declination = dec.degrees;

        SunEvent risePos = sunrise;
        SunEvent setPos = eventIfInDay(solver.dayEndTime);

        // Hours of daylight; with only one event the day is cut at midnight.
        float length;
        // Rise 22.0 and set 1.0 add 24 to the set, giving 3 hours. Rise 6.5 and set 18.25 give
        // 11.75.
        if (risePos.isValid() && setPos.isValid()) {
            length = setPos.hours;
            if (length < risePos.hours) length += 24.0f;
            length -= risePos.hours;
        } else {
            // With one event the day runs from midnight to the set, or from the rise to midnight:
            // a set alone at 3.0 gives 3, a rise alone at 20.0 gives 4.
            if (risePos.isValid() || setPos.isValid()) {
                length = setPos.hours;
                if (risePos.isValid()) length = 24.0f - risePos.hours;
            } else if (!solarNoon.isValid()) {
                length = 0.0f;
            } else {
                length = 24.0f;
            }
        }
        dayLength = length;
    }

    /**
     * Same series as the constructor, evaluated at the given instant; returns the
     * altitude and the azimuth, both in radians.
     */
    @Override
    public final Vector3 computePosition(ColorGradient observer, JulianDate date) {
        double t = date.centuriesSinceJ2000();
        double meanLongitude = EphemerisMath.sunTrueLongitude(t);
        double ascendingNode = 125.04 - 1934.136 * t;
        double apparentLongitude = meanLongitude - 0.00569 -
                (0.00478 * Math.sin(EphemerisMath.toRadians(ascendingNode)));
        double meanObliquity = EphemerisMath.obliquity(date).degrees;
        double apparentObliquity = meanObliquity +
                (0.00256 * Math.cos(EphemerisMath.toRadians(ascendingNode)));
        double cosObliquity = Math.cos(EphemerisMath.toRadians(apparentObliquity));
        // atan2 keeps the right ascension in the quadrant of the apparent longitude.
        double rightAscension =
                Math.atan2(cosObliquity * Math.sin(EphemerisMath.toRadians(apparentLongitude)),
                        Math.cos(EphemerisMath.toRadians(apparentLongitude)));
        double sinObliquity = Math.sin(EphemerisMath.toRadians(apparentObliquity));
        sinObliquity *= Math.sin(EphemerisMath.toRadians(apparentLongitude));
        double declination = Math.asin(sinObliquity);
        SkyPosition position = new SkyPosition(Angle.ofRadians(rightAscension), Angle.ofRadians(declination));
        Angle hourAngle = position.hourAngle(EphemerisMath.apparentSiderealTime(date), observer);

        // observer.colors is read as the observer latitude Angle.
        Angle observerLatitude = (Angle) observer.colors;
        double sunLatitude = position.latitude.radians;
        double hourAngleRad = hourAngle.radians;
        double sinHa = Math.sin(hourAngleRad);
        double cosHaSinLat = Math.cos(hourAngleRad) * Math.sin(observerLatitude.radians);
        double tanSunLat = Math.tan(sunLatitude);
        // Azimuth denominator is cos H · sin φ − cos φ · tan δ, with sin H as numerator.
        double cosLatTanSunLat = cosHaSinLat - (Math.cos(observerLatitude.radians) * tanSunLat);
        Angle azimuth = Angle.ofAtan2(sinHa, cosLatTanSunLat);
        Angle altitude = Angle.ofRadians(PositionPair.altitude(sunLatitude,
                hourAngleRad, observerLatitude));
        float altitudeValue = (float) altitude.radians;
        // The atan2 azimuth is shifted by 180 degrees before EphemerisMath.modulo with 360, so 30
        // degrees enters the modulo as -150.
        float azimuthValue = (float) Math.toRadians(EphemerisMath.modulo(azimuth.degrees - 180.0, 360));

        return new Vector3(altitudeValue, azimuthValue);
    }

    @Override
    public final EventSolver createSolver(ColorGradient observer) {
        // Runs inside the superclass constructor, after dayStart is set but before this class's
        // fields, so it must not read declination or dayLength.
        return new EventSolver(this.dayStart, observer, new SolverCache(12));
    }

    public final SunEvent previousEvent(float degrees) {
        Angle angle = Angle.ofDegrees(degrees);
        // Differs from nextEvent only in the false flag passed to timeAtAltitude. A null time, or
        // one outside dayStart's one-day window, yields SunEvent.none().
        return eventIfInDay(solver.timeAtAltitude(angle, false, solver.precision));
    }

    public final SunEvent nextEvent(float degrees) {
        Angle angle = Angle.ofDegrees(degrees);
        return eventIfInDay(solver.timeAtAltitude(angle, true, solver.precision));
    }
}
