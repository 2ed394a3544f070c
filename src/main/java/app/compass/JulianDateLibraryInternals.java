/*
 * Holder of the first commit's lines of app/compass/JulianDate.java: library internals that had been merged into JulianDate and were dropped when the real library was used.
 * The lines are kept verbatim (first-commit line ranges given below); this file is excluded
 * from the build (tools/excl_requested.txt) and is not meant to compile or run.
 */
package app.compass;

import com.google.android.gms.maps.model.LatLng;

/**
 * Maps between LatLng and a square Mercator plane whose side is julianDay; x grows eastward, y
 * grows southward, and latitude 0 sits at half the side in both methods.
 */
final class JulianDateLibraryInternals {
  // first commit lines 109-131
    /**
     * Convert a world coordinate to a latitude/longitude.
     */
    public LatLng toLatLng(X2.a_2 p) {
        // A p.b of half the width gives latitude 0, because exp(0) = 1 and 90 − 2·atan(1) in
        // degrees is 0.
        double lat = 90 - Math.toDegrees(2 * Math.atan(Math.exp(-(0.5 - p.b / julianDay) * 2.0 * Math.PI)));
        // For p.a in [0, julianDay] this fraction lies in [−0.5, 0.5]; p.a = 0.75·julianDay gives
        // 0.25, which the next line turns into 90°.
        double lng = p.a / julianDay - 0.5;
        return new LatLng(lat, 360.0 * lng);
    }

    /**
     * Convert a latitude/longitude to a world coordinate. The world coordinate has a range
     * [0, julianDay].
     */
    public X2.a_2 toWorldPoint(LatLng l) {
        // This inverts toLatLng: x = lng / 360 + 0.5, scaled by julianDay.
        double x = l.c / 360.0 + 0.5;
        double sin = Math.sin(Math.toRadians(l.b));
        // At sin = ±1 the logarithm is infinite, so y becomes infinite.
        double y = 0.5 * Math.log((1 + sin) / (1 - sin)) / (-2 * Math.PI) + 0.5;
        // Both fractions are scaled by julianDay, so longitude 0 and latitude 0 land on the centre
        // point (julianDay/2, julianDay/2).
        return new X2.a_2(x * julianDay, y * julianDay);
    }

}
