/*
 * Finds the lunation that holds a Julian day, times its five phase instants with Meeus's corrected
 * formulas, and derives the icon code kind from them. The constructor guesses k from the mean
 * synodic month, then moves it until phase(k) ≤ day < phase(k + 1), and evaluates phase at quarter
 * steps of k. phase is a static function with no state, so every field depends only on the date
 * passed in.
 */
package app.compass;

/**
 * The moon's phases around a date (Meeus, Astronomical Algorithms, ch. 49): the new moon that
 * starts the lunation of the date, its first quarter, full moon, last quarter and the next new
 * moon. kind is the phase code of the date for the icon: 5 new moon, 8 waxing crescent, 7 first
 * quarter, 2 waxing gibbous, 1 full moon, 4 waning gibbous, 3 last quarter, 6 waning crescent; a
 * phase whose instant falls within the day starting at the date gives its own code.
 */
public final class MoonPhases {
    public final JulianDate newMoon;
    public final JulianDate firstQuarter;
    public final JulianDate fullMoon;
    public final JulianDate lastQuarter;
    public final JulianDate nextNewMoon;
    public final int kind;

    public MoonPhases(JulianDate at) {
        double day = at.julianDay;
        // Lunation number k counts new moons from 2000-01-06.
        double k = Math.floor((day - 2451550.09766) / 29.530588861);
        while (phase(k) > day) k -= 1.0;
        while (phase(k + 1.0) <= day) k += 1.0;
        double[] times = new double[5];
        // Steps of 0.25 are exact in binary, so k + 0.5 has a fraction of exactly 0.5 and phase
        // picks the full-moon terms rather than the quarter terms.
        for (int i = 0; i < 5; i++) times[i] = phase(k + i * 0.25);
        newMoon = new JulianDate(times[0]);
        firstQuarter = new JulianDate(times[1]);
        fullMoon = new JulianDate(times[2]);
        lastQuarter = new JulianDate(times[3]);
        nextNewMoon = new JulianDate(times[4]);
        // onDay is indexed like times, so both the starting and the next new moon give 5;
        // between[i] covers the span from times[i] to times[i + 1].
        int[] onDay = {5, 7, 1, 3, 5};
        int[] between = {8, 2, 4, 6};
        int code = 0;
        for (int i = 0; i < 5 && code == 0; i++) {
            // A phase counts for the date when its instant lies in [day, day + 1); a full moon at
            // day + 0.3 gives code 1 although the date itself is still waxing.
            if (times[i] >= day && times[i] < day + 1.0) code = onDay[i];
        }
        // This loop always sets a code, because the k search leaves times[4] > day; for a day
        // between first quarter and full moon, i = 1 is the first index with day < times[i + 1],
        // giving 2.
        for (int i = 0; i < 4 && code == 0; i++) {
            if (day < times[i + 1]) code = between[i];
        }
        kind = code;
    }

    /** Julian day of the phase k: whole k new moon, .25 first quarter, .5 full, .75 last quarter. */
    static double phase(double k) {
        // T counts centuries of lunations, at 1236.85 per century.
        double T = k / 1236.85;
        double jde = 2451550.09766 + 29.530588861 * k + 0.00015437 * T * T - 0.00000015 * T * T * T;
        double E = 1.0 - 0.002516 * T - 0.0000074 * T * T;
        double M = Math.toRadians(2.5534 + 29.1053567 * k - 0.0000014 * T * T);
        double Mp = Math.toRadians(201.5643 + 385.81693528 * k + 0.0107582 * T * T + 0.00001238 * T * T * T);
        double F = Math.toRadians(160.7108 + 390.67050284 * k - 0.0016118 * T * T - 0.00000227 * T * T * T);
        double O = Math.toRadians(124.7746 - 1.56375588 * k + 0.0020672 * T * T);
        // fraction is 0 for a new moon, 0.5 for full, and 0.25 or 0.75 for quarters; any other
        // value of k falls into the quarter branch.
        double fraction = k - Math.floor(k);
        if (fraction == 0.0 || fraction == 0.5) {
            boolean n = fraction == 0.0;
            jde += (n ? -0.4072 : -0.40614) * Math.sin(Mp) + (n ? 0.17241 : 0.17302) * E * Math.sin(M)
                    + (n ? 0.01608 : 0.01614) * Math.sin(2 * Mp) + (n ? 0.01039 : 0.01043) * Math.sin(2 * F)
                    + (n ? 0.00739 : 0.00734) * E * Math.sin(Mp - M) - (n ? 0.00514 : 0.00515) * E * Math.sin(Mp + M)
                    + (n ? 0.00208 : 0.00209) * E * E * Math.sin(2 * M) - 0.00111 * Math.sin(Mp - 2 * F)
                    - 0.00057 * Math.sin(Mp + 2 * F) + 0.00056 * E * Math.sin(2 * Mp + M) - 0.00042 * Math.sin(3 * Mp)
                    + 0.00042 * E * Math.sin(M + 2 * F) + 0.00038 * E * Math.sin(M - 2 * F)
                    - 0.00024 * E * Math.sin(2 * Mp - M) - 0.00017 * Math.sin(O);
        } else {
            jde += -0.62801 * Math.sin(Mp) + 0.17172 * E * Math.sin(M) - 0.01183 * E * Math.sin(Mp + M)
                    + 0.00862 * Math.sin(2 * Mp) + 0.00804 * Math.sin(2 * F) + 0.00454 * E * Math.sin(Mp - M)
                    + 0.00204 * E * E * Math.sin(2 * M) - 0.0018 * Math.sin(Mp - 2 * F) - 0.0007 * Math.sin(Mp + 2 * F)
                    - 0.0004 * Math.sin(3 * Mp) - 0.00034 * E * Math.sin(2 * Mp - M) + 0.00032 * E * Math.sin(M + 2 * F)
                    + 0.00032 * E * Math.sin(M - 2 * F) - 0.00028 * E * E * Math.sin(Mp + 2 * M)
                    + 0.00027 * E * Math.sin(2 * Mp + M) - 0.00017 * Math.sin(O);
            double W = 0.00306 - 0.00038 * E * Math.cos(M) + 0.00026 * Math.cos(Mp)
                    - 0.00002 * Math.cos(Mp - M) + 0.00002 * Math.cos(Mp + M) + 0.00002 * Math.cos(2 * F);
            // W is added for the first quarter (fraction 0.25) and subtracted for the last (0.75).
            jde += fraction < 0.5 ? W : -W;
        }
        // Planetary arguments A1 to A14.
        double[] base = {299.77, 251.88, 251.83, 349.42, 84.66, 141.74, 207.14, 154.84, 34.52, 207.19, 291.34, 161.72, 239.56, 331.55};
        double[] rate = {0.107408, 0.016321, 26.651886, 36.412478, 18.206239, 53.303771, 2.453732, 7.30686, 27.261239, 0.121824, 1.844379, 24.198154, 25.513099, 3.592518};
        double[] coef = {325, 165, 164, 126, 110, 62, 60, 56, 47, 42, 40, 37, 35, 23};
        // base, rate and coef are parallel arrays of length 14; only the first argument carries a
        // T² term, and coef is in millionths of a day.
        for (int i = 0; i < 14; i++) {
            jde += coef[i] * 1E-06 * Math.sin(Math.toRadians(base[i] + rate[i] * k - (i == 0 ? 0.009173 * T * T : 0.0)));
        }
        return jde;
    }
}
