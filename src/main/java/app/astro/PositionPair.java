package app.astro;

/** Pair of angles describing a celestial object's orientation in the sky: azimuth measured from
 *  south and altitude. Used by GalacticCenter. */
public final class PositionPair {

    public final Angle azimuth;
    public final Angle altitude;

    public PositionPair(SkyPosition skyPos, ColorGradient observer, Angle siderealTime) {
        Angle hourAngle = skyPos.hourAngle(siderealTime, observer);
        // observer.colors must hold an Angle.
        Angle latitude = (Angle) observer.colors;
        double declination = skyPos.latitude.radians;
        double hourAngleRad = hourAngle.radians;

        // atan2 keeps the quadrant, so the result lies in (-π, π].
        this.azimuth = Angle.ofAtan2(
                Math.sin(hourAngleRad),
                Math.cos(hourAngleRad) * Math.sin(latitude.radians)
                        - Math.tan(declination) * Math.cos(latitude.radians));

        double altitude = altitude(declination, hourAngleRad, latitude);
        this.altitude = Angle.ofRadians(altitude);
    }

    public static double altitude(double declination, double hourAngleRad, Angle latitude) {
        // The result lies in [-π/2, π/2]. For example, latitude 0, declination 0 and hour angle 0
        // give asin(1) = π/2.
        return Math.asin(
                Math.sin(declination) * Math.sin(latitude.radians)
                        + Math.cos(declination) * Math.cos(latitude.radians) * Math.cos(hourAngleRad));
    }
}
