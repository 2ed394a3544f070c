package app.astro;

import app.compass.JulianDate;

/** The galactic centre — Sagittarius A*. */
public abstract class GalacticCenter {

    /**
     * Holds the same degrees as KnownPositions.sgrAStar, so change both together.
     */
    public static final SkyPosition sagittariusA;

    static {
        Angle longitude = Angle.ofDegrees(266.41683333333333);
        Angle latitude = Angle.ofDegrees(-29.007805555555557);
        sagittariusA = new SkyPosition(longitude, latitude);
    }

    /** Computes the azimuth and altitude of a position at the given date. */
    public static PositionPair horizontalPosition(SkyPosition pos, JulianDate date, ColorGradient observer) {
        // Precession runs before toEquatorial. The sidereal time becomes PositionPair's
        // observationTime, which is the reference for the hour angle.
        SkyPosition precessed = EphemerisMath.precess(pos, date);
        SkyPosition equatorial = EphemerisMath.toEquatorial(precessed, date);
        Angle sidereal = EphemerisMath.apparentSiderealTime(date);
        return new PositionPair(equatorial, observer, sidereal);
    }
}
