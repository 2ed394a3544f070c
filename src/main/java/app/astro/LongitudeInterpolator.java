package app.astro;

/**
 * Interpolates between three longitudes.
 * <p>
 * Angles in this code are stored in degrees. This means that conversions from
 * degrees to radians and back must be taken care of.
 */
public final class LongitudeInterpolator {

    public final double startLongitude;
    public final double middleLongitude;
    public final double endLongitude;

    public LongitudeInterpolator(Angle start, Angle middle, Angle end) {
        startLongitude = start.degrees;
        middleLongitude = middle.degrees;
        endLongitude = end.degrees;
    }

    /**
     * percentualDistance -1, 0 and 1 return the start, middle and end longitudes. Each step is
     * wrapped to within 180 degrees, so start 350 and middle 10 give +20, not -340. The result
     * itself is not wrapped.
     */
    public final double interpolate(double percentualDistance) {
        double leftDelta = EphemerisMath.modulo(middleLongitude - startLongitude + 180, 360) - 180;
        double rightDelta = EphemerisMath.modulo(endLongitude - middleLongitude + 180, 360) - 180;
        double deltaDelta = rightDelta - leftDelta;
        return (percentualDistance * deltaDelta + (leftDelta + rightDelta)) * (percentualDistance / 2.0) + middleLongitude;
    }
}
