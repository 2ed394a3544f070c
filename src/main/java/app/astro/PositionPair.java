package app.astro;

/** Pair of angles describing a celestial object's orientation in the sky.
 *  Used by GalacticCenter. */
public final class PositionPair {

    public final Angle first;
    public final Angle second;

    public PositionPair(SkyPosition skyPos, ColorGradient observer, Angle observationTime) {
        Angle hourAngle = skyPos.hourAngle(observationTime, observer);
        // observer.colors must hold an Angle.
        Angle poleAngle = (Angle) observer.colors;
        double obsLatitude = skyPos.latitude.radians;
        double hourAngleRad = hourAngle.radians;

        // atan2 keeps the quadrant, so the result lies in (-π, π].
        this.first = Angle.ofAtan2(
                Math.sin(hourAngleRad),
                Math.cos(hourAngleRad) * Math.sin(poleAngle.radians)
                        - Math.tan(obsLatitude) * Math.cos(poleAngle.radians));

        double second = angularSeparation(obsLatitude, hourAngleRad, poleAngle);
        this.second = Angle.ofRadians(second);
    }

    public static double angularSeparation(double obsLatitude, double hourAngleRad, Angle poleAngle) {
        // The result lies in [-π/2, π/2]. For example, latitude 0, pole angle 0 and hour angle 0
        // give asin(1) = π/2.
        return Math.asin(
                Math.sin(obsLatitude) * Math.sin(poleAngle.radians)
                        + Math.cos(obsLatitude) * Math.cos(poleAngle.radians) * Math.cos(hourAngleRad));
    }
}
