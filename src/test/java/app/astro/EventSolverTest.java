/*
 * Checks the rise, transit and set solver and the nutation series against published worked
 * examples, within one minute of time and fractions of an arcsecond.
 */
package app.astro;

import static org.junit.Assert.assertEquals;

import app.compass.JulianDate;
import org.junit.Test;

public class EventSolverTest {

    /**
     * Meeus, Astronomical Algorithms, example 15.a: Venus at Boston (42.3333 N, 71.0833 W) on
     * 1988-03-20, from its positions at 0h on the 19th, 20th and 21st: rising 12h25m UT, transit
     * 19h41m UT, setting 2h55m UT.
     */
    @Test
    public void venusAtBoston() {
        final JulianDate day = new JulianDate(2447240.5);
        // Returns a fixed body angle of -0.5667 degrees for every time, and interpolates both
        // coordinates from their three tabulated values. n counts days from day, so n = -1, 0 and
        // 1 fall on the three tabulated days.
        PositionProvider venus = new PositionProvider() {
            @Override
            public Angle getBodyAngle(JulianDate time) {
                return Angle.ofDegrees(-0.5667);
            }

            @Override
            public SkyPosition getBodyPosition(JulianDate time) {
                double n = time.julianDay - day.julianDay;
                return new SkyPosition(
                        Angle.ofDegrees(new LongitudeInterpolator(Angle.ofDegrees(40.68021),
                                Angle.ofDegrees(41.73129), Angle.ofDegrees(42.78204)).interpolate(n)),
                        Angle.ofDegrees(new LongitudeInterpolator(Angle.ofDegrees(18.04761),
                                Angle.ofDegrees(18.44092), Angle.ofDegrees(18.82742)).interpolate(n)));
            }
        };
        EventSolver solver = new EventSolver(day, new ColorGradient(42.3333, 71.0833, 0), venus);
        // Julian-day differences times 24 give hours after 0h of day, and 1.0/60 is a one-minute
        // tolerance. The expected setting at 2.917 h lies before the rising, so setTime must fall
        // on the same day, not the next. The test passes the west longitude as a positive number.
        assertEquals(12 + 25 / 60.0, (solver.riseTime.julianDay - day.julianDay) * 24, 1.0 / 60);
        assertEquals(19 + 41 / 60.0, (solver.transitTime.julianDay - day.julianDay) * 24, 1.0 / 60);
        assertEquals(2 + 55 / 60.0, (solver.setTime.julianDay - day.julianDay) * 24, 1.0 / 60);
    }

    /** Meeus example 22.a, 1987-04-10 0h TD: nutation in obliquity +9.443″, in longitude −3.788″. */
    @Test
    public void nutation() {
        double t = new JulianDate(2446895.5).centuriesSinceJ2000();
        // Degrees times 3600 gives arcseconds; the tolerances are 0.1″ for obliquity and 0.5″ for
        // longitude.
        assertEquals(9.443, EphemerisMath.nutationInObliquity(t).degrees * 3600, 0.1);
        assertEquals(-3.788, EphemerisMath.nutationInLongitude(t).degrees * 3600, 0.5);
    }
}
