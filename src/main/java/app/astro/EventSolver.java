/*
 * The constructor computes all four times once from timeBase, observer and body, so an instance
 * holds a fixed result for one day and one body. Both searches turn an angle gap into a day
 * fraction by dividing degrees by 360, and each round takes the body's position at the trial time
 * again. The rise and set use getBodyAngle(dayStart) as the target altitude, and the transit uses
 * hour angle 0.
 */
package app.astro;

import app.compass.JulianDate;

/**
 * Rise, set and transit of a body for one day (Meeus, Astronomical Algorithms, ch. 15). A time is
 * a fraction m of a day after timeBase; the first guess comes from the position at timeBase, and
 * m is then refined on the body's position at each trial time until the step is below the
 * precision. A body that never reaches the altitude gives null.
 */
public final class EventSolver {
    public final JulianDate timeBase;
    public final ColorGradient observer;
    public final PositionProvider body;
    /** Tolerance in days, about a second. */
    public final double precision = 1e-5;
    public final JulianDate riseTime;
    public final JulianDate setTime;
    /** The set time paired with riseTime for the length of the day. */
    public final JulianDate dayEndTime;
    /** Never null. */
    public final JulianDate transitTime;

    public EventSolver(JulianDate dayStart, ColorGradient observer, PositionProvider body) {
        this.timeBase = dayStart;
        this.observer = observer;
        this.body = body;
        // These fields must be assigned after timeBase, observer and body, because the solvers
        // read those.
        riseTime = timeAtAltitude(body.getBodyAngle(dayStart), true, precision);
        setTime = timeAtAltitude(body.getBodyAngle(dayStart), false, precision);
        dayEndTime = setTime;
        transitTime = timeBase.plusDays(offsetForHourAngle(Angle.ofDegrees(0.0)));
    }

    /** Hour angle of the body at the time, in degrees from −180 to 180. */
    private double hourAngle(JulianDate time, SkyPosition position) {
        Angle h = position.hourAngle(EphemerisMath.apparentSiderealTime(time), observer);
        // Wrapping against 0 turns, for example, 350° into −10°, so each step below stays within
        // half a turn.
        return Angle.wrappedDifference(h, Angle.ofDegrees(0.0)).degrees;
    }

    /**
     * Day fraction, from 0 to 1 at first, of the time the body has the hour angle; m then follows
     * the body's motion, so it may end slightly outside the day.
     */
    public double offsetForHourAngle(Angle hourAngle) {
        // For example, a target of 0 and a current hour angle of −90° give modulo(90, 360)/360 =
        // 0.25, a quarter day after timeBase.
        double m = EphemerisMath.modulo(
                hourAngle.degrees - hourAngle(timeBase, body.getBodyPosition(timeBase)), 360) / 360.0;
        if (m >= 1.0) m -= 1.0;
        // At most ten refinements. If the step never falls below precision, the last m is kept
        // anyway.
        for (int i = 0; i < 10; i++) {
            JulianDate time = timeBase.plusDays(m);
            double step = Angle.wrappedDifference(hourAngle,
                    Angle.ofDegrees(hourAngle(time, body.getBodyPosition(time)))).degrees / 360.0;
            m += step;
            if (Math.abs(step) < precision) break;
        }
        return m;
    }

    /**
     * Time the body rises (rising) or sets through the altitude, or null when it stays above or
     * below it.
     */
    public JulianDate timeAtAltitude(Angle altitude, boolean rising, double precision) {
        // The colors field of observer is read as an Angle whose radians serve as the latitude.
        double latitude = ((Angle) observer.colors).radians;
        double m = 0.0;
        // Round 0 only sets the first guess, so at most ten refinements follow, as in
        // offsetForHourAngle.
        for (int i = 0; i < 11; i++) {
            JulianDate time = timeBase.plusDays(m);
            SkyPosition position = body.getBodyPosition(time);
            double declination = position.latitude.radians;
            // cos H0 = (sin h0 − sin φ sin δ) / (cos φ cos δ), recomputed each round from the
            // declination at the trial time.
            double cosH0 = (Math.sin(altitude.radians) - Math.sin(latitude) * Math.sin(declination))
                    / (Math.cos(latitude) * Math.cos(declination));
            // A NaN, for example from a zero cosine, also fails this test and gives null.
            if (!(cosH0 >= -1.0 && cosH0 <= 1.0)) return null;
            double h0 = Math.toDegrees(Math.acos(cosH0));
            // Rising uses the negative hour angle, east of the meridian; setting uses the positive
            // one.
            Angle target = Angle.ofDegrees(rising ? -h0 : h0);
            if (i == 0) {
                // First guess from the position at the start of the day, within the day.
                m = EphemerisMath.modulo(target.degrees - hourAngle(time, position), 360) / 360.0;
                if (m >= 1.0) m -= 1.0;
                continue;
            }
            double step = Angle.wrappedDifference(target, Angle.ofDegrees(hourAngle(time, position))).degrees / 360.0;
            m += step;
            if (Math.abs(step) < precision) break;
        }
        // If no round converged, the last m is used.
        return timeBase.plusDays(m);
    }
}
