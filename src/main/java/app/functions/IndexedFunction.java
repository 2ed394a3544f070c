/*
 * Supplies moon positions by summing the lunar periodic series in series, which returns ecliptic
 * longitude, latitude and distance. getBodyAngle turns the distance into a horizontal parallax and
 * a rise altitude. getBodyPosition passes latitude, then longitude, to an Observation of kind 8
 * paired with the same time. No state is kept between calls.
 */
package app.functions;

import app.astro.Angle;
import app.astro.EphemerisMath;
import app.astro.PositionProvider;
import app.astro.SkyPosition;
import app.compass.JulianDate;
import app.sky.Observation;

/**
 * The moon for EventSolver: geocentric right ascension and declination from the lunar series of
 * MoonPosition (Meeus ch. 47), and the rise altitude 0.7275·π − 0.5667° with the horizontal
 * parallax π from the distance (Meeus ch. 15).
 */
public final class IndexedFunction implements PositionProvider {

    public IndexedFunction(int kind) {
    }

    @Override
    public Angle getBodyAngle(JulianDate time) {
        // For a distance of 385000 km, asin(6378.14 / 385000) is about 0.949°, and 0.7275 · 0.949
        // − 0.5667 gives a rise altitude of about 0.124°.
        double parallax = Math.toDegrees(Math.asin(6378.14 / series(time)[2]));
        return Angle.ofDegrees(0.7275 * parallax - 0.5667);
    }

    @Override
    public SkyPosition getBodyPosition(JulianDate time) {
        double[] s = series(time);
        return new SkyPosition(new Observation(8, Angle.ofDegrees(s[1]), Angle.ofDegrees(s[0])), time);
    }

    /** Ecliptic longitude and latitude in degrees and distance in km. */
    private static double[] series(JulianDate time) {
        double T = time.centuriesSinceJ2000();
        double T2 = T * T;
        double T3 = T2 * T;
        double T4 = T3 * T;
        double Lp = EphemerisMath.modulo(218.3164477 + 481267.88123421 * T - 0.0015786 * T2 + T3 / 538841.0 - T4 / 6.5194E07, 360);
        double D = EphemerisMath.toRadians(297.8501921 + 445267.1114034 * T - 0.0018819 * T2 + T3 / 545868.0 - T4 / 1.13065E08);
        double M = EphemerisMath.toRadians(357.5291092 + 35999.0502909 * T - 0.0001536 * T2 + T3 / 2.449E07);
        double Mp = EphemerisMath.toRadians(134.9633964 + 477198.8675055 * T + 0.0087414 * T2 + T3 / 69699.0 - T4 / 1.4712E07);
        double F = EphemerisMath.toRadians(93.272095 + 483202.0175233 * T - 0.0036539 * T2 - T3 / 3.526E06 + T4 / 8.6331E08);
        double E = 1.0 - 0.002516 * T - 0.0000074 * T2;
        double sl = 0.0;
        double sr = 0.0;
        // Columns 0 to 3 of each row are the multiples of D, M, Mp and F, column 4 is the sine
        // coefficient for longitude, and column 5 is the cosine coefficient for distance.
        for (double[] t : EphemerisMath.lunarLongitudeTerms) {
            double arg = t[0] * D + t[1] * M + t[2] * Mp + t[3] * F;
            // Terms with M once are scaled by E and terms with M twice by E², which allows for the
            // changing eccentricity of Earth's orbit; other terms use 1.
            double e = Math.abs(t[1]) == 1.0 ? E : (Math.abs(t[1]) == 2.0 ? E * E : 1.0);
            sl += e * t[4] * Math.sin(arg);
            sr += e * t[5] * Math.cos(arg);
        }
        double sb = 0.0;
        for (double[] t : EphemerisMath.lunarLatitudeTerms) {
            double arg = t[0] * D + t[1] * M + t[2] * Mp + t[3] * F;
            double e = Math.abs(t[1]) == 1.0 ? E : (Math.abs(t[1]) == 2.0 ? E * E : 1.0);
            sb += e * t[4] * Math.sin(arg);
        }
        double A1 = EphemerisMath.toRadians(119.75 + 131.849 * T);
        double A2 = EphemerisMath.toRadians(53.09 + 479264.29 * T);
        double A3 = EphemerisMath.toRadians(313.45 + 481266.484 * T);
        double LpRad = EphemerisMath.toRadians(Lp);
        sl += 3958.0 * Math.sin(A1) + 1962.0 * Math.sin(LpRad - F) + 318.0 * Math.sin(A2);
        sb += -2235.0 * Math.sin(LpRad) + 382.0 * Math.sin(A3) + 175.0 * Math.sin(A1 - F)
                + 175.0 * Math.sin(A1 + F) + 127.0 * Math.sin(LpRad - Mp) - 115.0 * Math.sin(LpRad + Mp);
        // sl and sb are in millionths of a degree and sr is in metres, so 6288774 in sl adds
        // 6.288774°, and sr is divided by 1000 to give km.
        return new double[] {Lp + sl / 1E06, sb / 1E06, 385000.56 + sr / 1000.0};
    }
}
