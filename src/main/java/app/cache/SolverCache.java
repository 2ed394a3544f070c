/*
 * Ignores its kind argument and keeps no state, so every instance gives the same answers, and
 * getBodyAngle returns the same constant for every time.
 */
package app.cache;

import app.astro.Angle;
import app.astro.EphemerisMath;
import app.astro.PositionProvider;
import app.astro.SkyPosition;
import app.compass.JulianDate;

/**
 * The sun for EventSolver: apparent right ascension and declination from the same low-precision
 * series as DaylightCalculator, and the standard altitude of its upper limb, −0.8333°.
 */
public final class SolverCache implements PositionProvider {

    public SolverCache(int kind) {
    }

    @Override
    public Angle getBodyAngle(JulianDate time) {
        return Angle.ofDegrees(-0.8333);
    }

    @Override
    public SkyPosition getBodyPosition(JulianDate time) {
        double t = time.centuriesSinceJ2000();
        // Longitude of the moon's ascending node, in degrees, from the Julian centuries t; it
        // drives the small corrections to both longitude and obliquity.
        double ascendingNode = EphemerisMath.toRadians(125.04 - 1934.136 * t);
        double longitude = EphemerisMath.toRadians(
                EphemerisMath.sunTrueLongitude(t) - 0.00569 - 0.00478 * Math.sin(ascendingNode));
        double obliquity = EphemerisMath.toRadians(
                EphemerisMath.obliquity(time).degrees + 0.00256 * Math.cos(ascendingNode));
        // Right ascension comes from atan2, so it lands in the correct quadrant; declination comes
        // from asin and lies within ±90°.
        return new SkyPosition(
                Angle.ofAtan2(Math.cos(obliquity) * Math.sin(longitude), Math.cos(longitude)),
                Angle.ofRadians(Math.asin(Math.sin(obliquity) * Math.sin(longitude))));
    }
}
