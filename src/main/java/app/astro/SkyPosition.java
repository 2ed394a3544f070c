package app.astro;

import app.compass.JulianDate;
import app.sky.Observation;

/** Celestial position as a pair of angles: longitude and latitude. */
public final class SkyPosition {

    /**
     * These are stored in radians. fromAngles mixes them directly with Math results, so they must
     * stay in radians.
     */
    public static final double poleRa = Math.toRadians(192.85948);
    public static final double poleDec = Math.toRadians(27.12825);
    public static final double nodeLon = Math.toRadians(32.93192);

    public final Angle longitude;
    public final Angle latitude;

    public SkyPosition(Observation observation, JulianDate date) {
        // The observation's latitude and longitude must hold Angle instances.
        Angle eclipticLongitude = (Angle) observation.longitude;
        Angle eclipticLatitude = (Angle) observation.latitude;
        Angle obliquity = EphemerisMath.obliquity(date);

        // atan2 leaves this longitude in (-π, π]. Unlike in fromAngles, it is not normalized to
        // [0, 2π).
        longitude = Angle.ofAtan2(
                Math.cos(obliquity.radians) * Math.sin(eclipticLongitude.radians)
                        - Math.tan(eclipticLatitude.radians) * Math.sin(obliquity.radians),
                Math.cos(eclipticLongitude.radians));

        // asin keeps the latitude in [-π/2, π/2]; an argument outside [-1, 1] gives NaN.
        latitude = Angle.ofRadians(Math.asin(
                Math.cos(obliquity.radians) * Math.sin(eclipticLatitude.radians)
                        + Math.sin(obliquity.radians) * Math.cos(eclipticLatitude.radians) * Math.sin(eclipticLongitude.radians)));
    }

    /**
     * Rotates the given longitude/latitude about the pole given by poleRa, poleDec
     * and nodeLon, with the resulting longitude normalized to [0, 2π).
     */
    public static SkyPosition fromAngles(Angle eclLon, Angle eclLat) {
        double sinLat = Math.sin(eclLat.radians);
        double cosLat = Math.cos(eclLat.radians);
        double sinLonShift = Math.sin(eclLon.radians - nodeLon);
        double cosLonShift = Math.cos(eclLon.radians - nodeLon);

        double sinDec = Math.cos(poleDec) * cosLat * sinLonShift + sinLat * Math.sin(poleDec);
        double dec = Math.asin(sinDec);

        double x = Math.cos(poleDec) * sinLat - Math.sin(poleDec) * cosLat * sinLonShift;
        // An x within 1e-20 of zero, of either sign, becomes +1e-20. When y is also 0, atan2 then
        // gives 0 instead of π.
        if (Math.abs(x) < 1e-20) x = 1e-20;
        double ra = Math.atan2(cosLonShift * cosLat, x) + poleRa;

        // atan2 spans 2π and poleRa lies in [0, 2π), so one correction in each direction is
        // enough.
        if (ra < 0) ra += 2 * Math.PI;
        if (ra >= 2 * Math.PI) ra -= 2 * Math.PI;

        return new SkyPosition(Angle.ofRadians(ra), Angle.ofRadians(dec));
    }

    public SkyPosition(Angle longitude, Angle latitude) {

        this.longitude = longitude;
        this.latitude = latitude;
    }

    /** Hour angle: how far this object has travelled since culmination. */
    public Angle hourAngle(Angle localSiderealTime, ColorGradient observer) {
        // observer.stops must hold an Angle. For example, sidereal time 100°, longitude 30° and
        // stops 0° give 70°.
        return Angle.ofDegrees(EphemerisMath.modulo(
                localSiderealTime.degrees - this.longitude.degrees - ((Angle) observer.stops).degrees, 360));
    }
}
