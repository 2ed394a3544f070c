package app.astro;

import java.util.Locale;

public final class Vector3 {
    public final float longitude;
    public final float latitude;
    public final float unitX;
    public final float unitY;
    public final float unitZ;

    /**
     * Angles are in radians. longitude acts as the elevation angle (unitZ = sin(longitude)), and
     * the three components form a unit vector.
     */
    public Vector3(float longitude, float latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        unitX = (float) (Math.sin(latitude) * Math.cos(longitude));
        unitY = (float) (Math.cos(latitude) * Math.cos(longitude));
        unitZ = (float) Math.sin(longitude);
    }

    public static Vector3 fromGeoLocation(PositionPair p) {
        // p.first is shifted by 180 degrees and wrapped before conversion to radians, e.g. 90
        // becomes 270.
        return new Vector3((float) p.second.radians, (float) Math.toRadians(EphemerisMath.modulo(p.first.degrees - 180.0, 360)));
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "(%.2f, %.2f, %.2f) - (%.2f,%.2f)", unitX, unitY, unitZ,
                latitude, longitude);
    }
}
