package app.astro;

/** Type-tagged angle. Prevents degrees/radians confusion. */
public final class Angle {

    public final double degrees;
    public final double radians;

    /**
     * Only one unit is given and the other is derived once; for example, 180 degrees gives π
     * radians.
     */
    public Angle(double value, boolean isRadians) {
        if (isRadians) {
            this.radians = value;
            this.degrees = value * 180.0 / Math.PI;
        } else {
            this.degrees = value;
            this.radians = value * Math.PI / 180.0;
        }
    }

    /** Creates an Angle from degrees. */
    public static Angle ofDegrees(double deg) {
        return new Angle(deg, false);
    }

    /** Creates an Angle from radians. */
    public static Angle ofRadians(double rad) {
        return new Angle(rad, true);
    }

    /** Creates an Angle from atan2(y, x) result. */
    public static Angle ofAtan2(double y, double x) {
        return ofRadians(Math.atan2(y, x));
    }

    /** Signed difference between two angles, wrapped around 360 degrees. */
    public static Angle wrappedDifference(Angle a, Angle b) {
        // With modulo returning [0, 360), the result lies in [-180, 180). For example, a = 10 and
        // b = 350 give -160 → 200 → 20.
        return ofDegrees(EphemerisMath.modulo(a.degrees - b.degrees + 180.0, 360) - 180.0);
    }
}
