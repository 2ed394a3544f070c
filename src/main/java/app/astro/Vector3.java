package app.astro;

import java.util.Locale;

public final class Vector3 {
    public final float altitude;
    public final float azimuth;
    public final float unitX;
    public final float unitY;
    public final float unitZ;

    /**
     * Angles are in radians, the azimuth measured from north (unitY) towards east (unitX); the
     * three components form a unit vector.
     */
    public Vector3(float altitude, float azimuth) {
        this.altitude = altitude;
        this.azimuth = azimuth;
        unitX = (float) (Math.sin(azimuth) * Math.cos(altitude));
        unitY = (float) (Math.cos(azimuth) * Math.cos(altitude));
        unitZ = (float) Math.sin(altitude);
    }

    public static Vector3 fromGeoLocation(PositionPair p) {
        // p.azimuth is shifted by 180 degrees and wrapped before conversion to radians, e.g. 90
        // becomes 270.
        return new Vector3((float) p.altitude.radians, (float) Math.toRadians(EphemerisMath.modulo(p.azimuth.degrees - 180.0, 360)));
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "(%.2f, %.2f, %.2f) - (%.2f,%.2f)", unitX, unitY, unitZ,
                azimuth, altitude);
    }
}
