/*
 * Static formulas for apparent sky positions: Greenwich sidereal time, nutation in longitude and
 * obliquity, mean obliquity, the sun's true longitude, nutation and aberration corrections of a
 * position, and a linear precession. Time enters as Julian centuries since J2000 from JulianDate,
 * except in precess, which uses Julian years. Angles pass between methods as Angle values in
 * degrees, with toRadians and modulo as the shared helpers for conversion and reduction to one
 * turn. Two tables hold periodic terms as rows of integer multipliers followed by amplitudes.
 */
package app.astro;

import app.compass.JulianDate;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

public abstract class EphemerisMath {

    /**
     * Rows of six: four integer multipliers of angular arguments, then two amplitudes; a zero
     * amplitude means that row contributes nothing to that column.
     */
    public static final double[][] lunarLongitudeTerms = {
            {0.0, 0.0, 1.0, 0.0, 6288774.0, -20905355.0},
            {2.0, 0.0, -1.0, 0.0, 1274027.0, -3699111.0},
            {2.0, 0.0, 0.0, 0.0, 658314.0, -2955968.0},
            {0.0, 0.0, 2.0, 0.0, 213618.0, -569925.0},
            {0.0, 1.0, 0.0, 0.0, -185116.0, 48888.0},
            {0.0, 0.0, 0.0, 2.0, -114332.0, -3149.0},
            {2.0, 0.0, -2.0, 0.0, 58793.0, 246158.0},
            {2.0, -1.0, -1.0, 0.0, 57066.0, -152138.0},
            {2.0, 0.0, 1.0, 0.0, 53322.0, -170733.0},
            {2.0, -1.0, 0.0, 0.0, 45758.0, -204586.0},
            {0.0, 1.0, -1.0, 0.0, -40923.0, -129620.0},
            {1.0, 0.0, 0.0, 0.0, -34720.0, 108743.0},
            {0.0, 1.0, 1.0, 0.0, -30383.0, 104755.0},
            {2.0, 0.0, 0.0, -2.0, 15327.0, 10321.0},
            {0.0, 0.0, 1.0, 2.0, -12528.0, 0.0},
            {0.0, 0.0, 1.0, -2.0, 10980.0, 79661.0},
            {4.0, 0.0, -1.0, 0.0, 10675.0, -34782.0},
            {0.0, 0.0, 3.0, 0.0, 10034.0, -23210.0},
            {4.0, 0.0, -2.0, 0.0, 8548.0, -21636.0},
            {2.0, 1.0, -1.0, 0.0, -7888.0, 24208.0},
            {2.0, 1.0, 0.0, 0.0, -6766.0, 30824.0},
            {1.0, 0.0, -1.0, 0.0, -5163.0, -8379.0},
            {1.0, 1.0, 0.0, 0.0, 4987.0, -16675.0},
            {2.0, -1.0, 1.0, 0.0, 4036.0, -12831.0},
            {2.0, 0.0, 2.0, 0.0, 3994.0, -10445.0},
            {4.0, 0.0, 0.0, 0.0, 3861.0, -11650.0},
            {2.0, 0.0, -3.0, 0.0, 3665.0, 14403.0},
            {0.0, 1.0, -2.0, 0.0, -2689.0, -7003.0},
            {2.0, 0.0, -1.0, 2.0, -2602.0, 0.0},
            {2.0, -1.0, -2.0, 0.0, 2390.0, 10056.0},
            {1.0, 0.0, 1.0, 0.0, -2348.0, 6322.0},
            {2.0, -2.0, 0.0, 0.0, 2236.0, -9884.0},
            {0.0, 1.0, 2.0, 0.0, -2120.0, 5751.0},
            {0.0, 2.0, 0.0, 0.0, -2069.0, 0.0},
            {2.0, -2.0, -1.0, 0.0, 2048.0, -4950.0},
            {2.0, 0.0, 1.0, -2.0, -1773.0, 4130.0},
            {2.0, 0.0, 0.0, 2.0, -1595.0, 0.0},
            {4.0, -1.0, -1.0, 0.0, 1215.0, -3958.0},
            {0.0, 0.0, 2.0, 2.0, -1110.0, 0.0},
            {3.0, 0.0, -1.0, 0.0, -892.0, 3258.0},
            {2.0, 1.0, 1.0, 0.0, -810.0, 2616.0},
            {4.0, -1.0, -2.0, 0.0, 759.0, -1897.0},
            {0.0, 2.0, -1.0, 0.0, -713.0, -2117.0},
            {2.0, 2.0, -1.0, 0.0, -700.0, 2354.0},
            {2.0, 1.0, -2.0, 0.0, 691.0, 0.0},
            {2.0, -1.0, 0.0, -2.0, 596.0, 0.0},
            {4.0, 0.0, 1.0, 0.0, 549.0, -1423.0},
            {0.0, 0.0, 4.0, 0.0, 537.0, -1117.0},
            {4.0, -1.0, 0.0, 0.0, 520.0, -1571.0},
            {1.0, 0.0, -2.0, 0.0, -487.0, -1739.0},
            {2.0, 1.0, 0.0, -2.0, -399.0, 0.0},
            {0.0, 0.0, 2.0, -2.0, -381.0, -4421.0},
            {1.0, 1.0, 1.0, 0.0, 351.0,0},
            {3.0, 0.0, -2.0, 0.0, -340.0, 0.0},
            {4.0, 0.0, -3.0, 0.0, 330.0, 0.0},
            {2.0, -1.0, 2.0, 0.0, 327.0, 0.0},
            {0.0, 2.0, 1.0, 0.0, -323.0, 1165.0},
            {1.0, 1.0, -1.0, 0.0, 299.0, 0.0},
            {2.0, 0.0, 3.0, 0.0, 294.0, 0.0},
            {2.0, 0.0, -1.0, -2.0, 0.0, 8752.0}
    };

    /**
     * Rows of five: the same four multipliers, then a single amplitude.
     */
    public static final double[][] lunarLatitudeTerms = {
            {0.0, 0.0, 0.0, 1.0, 5128122.0},
            {0.0, 0.0, 1.0, 1.0, 280602.0},
            {0.0, 0.0, 1.0, -1.0, 277693.0},
            {2.0, 0.0, 0.0, -1.0, 173237.0},
            {2.0, 0.0, -1.0, 1.0, 55413.0},
            {2.0, 0.0, -1.0, -1.0, 46271.0},
            {2.0, 0.0, 0.0, 1.0, 32573.0},
            {0.0, 0.0, 2.0, 1.0, 17198.0},
            {2.0, 0.0, 1.0, -1.0, 9266.0},
            {0.0, 0.0, 2.0, -1.0, 8822.0},
            {2.0, -1.0, 0.0, -1.0, 8216.0},
            {2.0, 0.0, -2.0, -1.0, 4324.0},
            {2.0, 0.0, 1.0, 1.0, 4200.0},
            {2.0, 1.0, 0.0, -1.0, -3359.0},
            {2.0, -1.0, -1.0, 1.0, 2463.0},
            {2.0, -1.0, 0.0, 1.0, 2211.0},
            {2.0, -1.0, -1.0, -1.0, 2065.0},
            {0.0, 1.0, -1.0, -1.0, -1870.0},
            {4.0, 0.0, -1.0, -1.0, 1828.0},
            {0.0, 1.0, 0.0, 1.0, -1794.0},
            {0.0, 0.0, 0.0, 3.0, -1749.0},
            {0.0, 1.0, -1.0, 1.0, -1565.0},
            {1.0, 0.0, 0.0, 1.0, -1491.0},
            {0.0, 1.0, 1.0, 1.0, -1475.0},
            {0.0, 1.0, 1.0, -1.0, -1410.0},
            {0.0, 1.0, 0.0, -1.0, -1344.0},
            {1.0, 0.0, 0.0, -1.0, -1335.0},
            {0.0, 0.0, 3.0, 1.0, 1107.0},
            {4.0, 0.0, 0.0, -1.0, 1021.0},
            {4.0, 0.0, -1.0, 1.0, 833.0},
            {0.0, 0.0, 1.0, -3.0, 777.0},
            {4.0, 0.0, -2.0, 1.0, 671.0},
            {2.0, 0.0, 0.0, -3.0, 607.0},
            {2.0, 0.0, 2.0, -1.0, 596.0},
            {2.0, -1.0, 1.0, -1.0, 491.0},
            {2.0, 0.0, -2.0, 1.0, -451.0},
            {0.0, 0.0, 3.0, -1.0, 439.0},
            {2.0, 0.0, 2.0, 1.0, 422.0},
            {2.0, 0.0, -3.0, -1.0, 421.0},
            {2.0, 1.0, -1.0, 1.0, -366.0},
            {2.0, 1.0, 0.0, 1.0, -351.0},
            {4.0, 0.0, 0.0, 1.0, 331.0},
            {2.0, -1.0, 1.0, 1.0, 315.0},
            {2.0, -2.0, 0.0, -1.0, 302.0},
            {0.0, 0.0, 1.0, 3.0, -283.0},
            {2.0, 1.0, 1.0, -1.0, -229.0},
            {1.0, 1.0, 0.0, -1.0, 223.0},
            {1.0, 1.0, 0.0, 1.0, 223.0},
            {0.0, 1.0, -2.0, -1.0, -220.0},
            {2.0, 1.0, -1.0, -1.0, -220.0},
            {1.0, 0.0, 1.0, 1.0, -185.0},
            {2.0, -1.0, -2.0, -1.0, 181.0},
            {0.0, 1.0, 2.0, 1.0, -177.0},
            {4.0, 0.0, -2.0, -1.0, 176.0},
            {4.0, -1.0, -1.0, -1.0, 166.0},
            {1.0, 0.0, 1.0, -1.0, -164.0},
            {4.0, 0.0, 1.0, -1.0, 132.0},
            {1.0, 0.0, -1.0, -1.0, -119.0},
            {4.0, -1.0, 0.0, -1.0, 115.0},
            {2.0, -2.0, 0.0, 1.0, 107.0},

    };

    /**
     * Mean sidereal time at Greenwich is reduced to one turn. The equation of the equinoxes,
     * Δψ·cos ε with ε the mean obliquity plus nutation, is then added in degrees. The sum is not
     * reduced again, so it can sit slightly above 360 or below 0.
     */
    public static Angle apparentSiderealTime(JulianDate time) {
        double epsilon0 = obliquity(time).degrees;
        Angle nutation = nutationInObliquity(time.centuriesSinceJ2000());
        Angle epsilon = Angle.ofDegrees(epsilon0 + nutation.degrees);
        double deltaPsi = nutationInLongitude(time.centuriesSinceJ2000()).degrees;
        // equation of the equinoxes
        double eqOfEquinoxes = Math.cos(epsilon.radians) * deltaPsi;

        double jd = time.julianDay;
        double jc = time.centuriesSinceJ2000();
        // mean sidereal time at Greenwich, in degrees
        double gst = 0.000387933 * jc * jc + ((jd - 2451545.0) * 360.98564736629 + 280.46061837) - jc * jc * jc / 38710000;
        // Casting to int truncates toward zero, so negatives need the second case: gst = −30 gives
        // (int)(−30/360 − 1) = −1 and −30 + 360 = 330, while gst = 400 gives 40.
        Angle theta = (gst > 0) ? Angle.ofDegrees(gst - (int) (gst / 360.) * 360) : Angle.ofDegrees(gst - (int) (gst / 360. - 1.0) * 360);

        return Angle.ofDegrees(theta.degrees + eqOfEquinoxes);
    }

    /**
     * Same reduction for any modulus: modulo(370, 360) = 10 and modulo(−30, 360) = 330.
     * Non-positive input takes the second branch, so modulo(0, 360) is 360, while exact positive
     * multiples give 0.
     */
    public static double modulo(double a, int m) {
        return a - ((a > 0) ? m * (int)(a/m) : m * ((int)(a/m) - 1));
    }

    /**
     * Adds nutation and aberration corrections to s, with longitude in the role of right ascension
     * α and latitude of declination δ. Δψ and Δε are in degrees, so every correction comes out in
     * degrees and is added directly. tan δ and 1/cos δ both appear, so latitudes near ±90 degrees
     * give huge or infinite corrections.
     */
    public static SkyPosition toEquatorial(SkyPosition s, JulianDate t) {
        double T = t.centuriesSinceJ2000();

        double deltaPsi = nutationInLongitude(T).degrees;
        Angle deltaEpsilon = nutationInObliquity(T);
        double epsilon0 = obliquity(t).radians;

        // nutation
        double deltaAlphaNutation = (Math.tan(s.latitude.radians) * (Math.sin(s.longitude.radians) * Math.sin(epsilon0)) + Math.cos(epsilon0)) * deltaPsi
                - Math.tan(s.latitude.radians) * Math.cos(s.longitude.radians) * deltaEpsilon.degrees;

        // Declination part of nutation: cos α·sin ε·Δψ + sin α·Δε.
        double deltaDeltaNutation = Math.cos(s.longitude.radians) * Math.sin(epsilon0) * deltaPsi
                + deltaEpsilon.degrees * Math.sin(s.longitude.radians);

        // aberration
        double eccentricity = 0.016708634 - T * 4.2307e-05 - T * 1.267e-07 * T;

        // This angle is used only in the eccentricity terms below; solarLongitude comes from
        // sunTrueLongitude at the same T.
        Angle longitude = Angle.ofDegrees(0.00046 * T * T + (1.71946 * T + 102.93735));
        Angle solarLongitude = Angle.ofDegrees(sunTrueLongitude(T));

        // constant of aberration, in degrees
        double k = 0.0056932;

        // Each aberration correction is a −k part built on the sun's longitude plus a k·e part
        // built on the angle above.
        double deltaAlphaAberration = (-k * (Math.cos(s.longitude.radians) * Math.cos(solarLongitude.radians) * Math.cos(epsilon0)
                + Math.sin(s.longitude.radians) * Math.sin(solarLongitude.radians)) / Math.cos(s.latitude.radians))
                + (k * eccentricity * (Math.cos(s.longitude.radians) * Math.cos(longitude.radians) * Math.cos(epsilon0)
                + Math.sin(s.longitude.radians) * Math.sin(longitude.radians)) / Math.cos(s.latitude.radians));

        // p = cos δ·tan ε − sin α·sin δ, shared by both parts of the declination aberration.
        double p = Math.cos(s.latitude.radians) * Math.tan(epsilon0)
                - Math.sin(s.longitude.radians) * Math.sin(s.latitude.radians);

        double deltaDeltaAberration = (-k * (Math.cos(epsilon0) * Math.cos(solarLongitude.radians) * p
                + Math.sin(solarLongitude.radians) * (Math.sin(s.latitude.radians) * Math.cos(s.longitude.radians)))
                + k * eccentricity * (Math.cos(epsilon0) * Math.cos(longitude.radians) * p
                + Math.sin(longitude.radians) * (Math.sin(s.latitude.radians) * Math.cos(s.longitude.radians))));
        return new SkyPosition(Angle.ofDegrees(s.longitude.degrees + (deltaAlphaNutation + deltaAlphaAberration)), Angle.ofDegrees(s.latitude.degrees + (deltaDeltaNutation + deltaDeltaAberration)));
    }

    public static double toRadians(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * t is in Julian centuries. The mean longitude and the mean anomaly are each reduced to one
     * turn, and the anomaly goes to radians. C, at most about 1.94 degrees, is added without
     * another reduction, so the result can fall just outside 0 to 360.
     */
    public static double sunTrueLongitude(double t) {
        double longitude = modulo(0.0003032 * t * t + (36000.76983 * t + 280.46646), 360);
        double sunAnomaly = toRadians(modulo(35999.05029 * t + 357.52911 - t * 0.0001537 * t, 360));
        // equation of the center
        double C = (1.914602 - 0.004817 * t - t * 1.4e-05 * t) * Math.sin(sunAnomaly)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * sunAnomaly) + 0.000289 * Math.sin(3 * sunAnomaly);
        return longitude + C;
    }

    /**
     * A short series in arcseconds, divided by 3600 to give degrees. L and Lp stay unreduced
     * because sine is periodic; only omega goes through modulo before radians. At t = 0, omega is
     * 125.04452 degrees.
     */
    public static Angle nutationInLongitude(double t) {
        double L = 280.4665 + 36000.7698 * t;
        double Lp = 218.3165 + 481267.8813 * t;
        double omega = 125.04452 - 1934.136261 * t + 0.0020708 * t * t + t * t * t / 450000;
        omega = toRadians(modulo(omega, 360));
        return Angle.ofDegrees((-17.2 * Math.sin(omega) - 1.32 * Math.sin(2 * toRadians(L)) - 0.23 * Math.sin(2 * toRadians(Lp)) + 0.21 * Math.sin(2 * omega)) / 3600);
    }

    /**
     * Uses the same arguments as nutationInLongitude, but with cosines and their own amplitudes;
     * arcseconds again become degrees.
     */
    public static Angle nutationInObliquity(double t) {
        double L = 280.4665 + 36000.7698 * t;
        double Lp = 218.3165 + 481267.8813 * t;
        double omega = 125.04452 - 1934.136261 * t + 0.0020708 * t * t + t * t * t / 450000;
        omega = toRadians(modulo(omega, 360));
        return Angle.ofDegrees((9.20 * Math.cos(omega) + 0.57 * Math.cos(2 * toRadians(L)) + 0.10 * Math.cos(2 * toRadians(Lp)) - 0.09 * Math.cos(2 * omega)) / 3600);
    }

    /**
     * A polynomial in arcseconds over Julian centuries, divided by 3600: T = 0 gives 84381.448 /
     * 3600 ≈ 23.4393 degrees.
     */
    public static Angle obliquity(JulianDate t) {
        double T = t.centuriesSinceJ2000();
        return Angle.ofDegrees((0.001813 * T * T * T + (84381.448 - 46.8150 * T - T * 0.00059 * T)) / 3600);
    }

    /**
     * A linear shift from yearly rates: k is in seconds of time per year for longitude and k2 in
     * arcseconds per year for latitude. They convert to degrees by 360/86400 and 1/3600, so at
     * longitude 0 and latitude 0 one year moves them about 0.0128 and 0.0056 degrees.
     */
    public static SkyPosition precess(SkyPosition position, JulianDate t) {
        // yearly change in seconds of time and in arcseconds
        double k = Math.tan(position.latitude.radians) * (Math.sin(position.longitude.radians) * 1.336) + 3.077;
        double k2 = Math.cos(position.longitude.radians) * 20.03;
        // Julian years since J2000, not centuries; negative before it, which shifts positions
        // backwards.
        double T = (t.julianDay - 2451545) / 365.25;
        return new SkyPosition(Angle.ofDegrees(k * T * 360.0 / 86400.0 + position.longitude.degrees),
                Angle.ofDegrees(T * k2 / 3600.0 + position.latitude.degrees));
    }

    /**
     * Converts date and timezone to millis and returns the difference between the zoned millis and UTC millis.
     * In milliseconds, the result can be used like {@code zonedTime - offset = UTCTime}
     */
    public static double offsetMillisBetween(final LocalDate date, final ZoneId zoneId) {
        // Both values are midnight of the same date, and the result is UTC midnight minus local
        // midnight in epoch milliseconds. A zone two hours ahead of UTC gives +7,200,000. Only the
        // offset in force at that local midnight counts.
        final ZonedDateTime zonedTime = ZonedDateTime.of(date, LocalTime.MIDNIGHT, zoneId);
        final ZonedDateTime utcTime = ZonedDateTime.of(date, LocalTime.MIDNIGHT, ZoneId.of("UTC"));
        return (utcTime.toEpochSecond() * 1000) - (zonedTime.toEpochSecond() * 1000);
    }
}
