/*
 * Compares MoonPosition with reference values: the phase instants of one lunation, the phase code,
 * and London's moonrise and moonset hours. It also checks the illuminated fraction and bright-limb
 * angle, the raw lunar series at a given Julian day, and the phase search from a given day.
 */
package app.moon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.astro.SkyPosition;
import app.compass.JulianDate;
import app.compass.MoonPhases;
import app.functions.IndexedFunction;
import org.junit.Test;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

public class MoonPositionTest {

    private static void assertInstant(String expectedUtc, ZonedDateTime actual) {
        // Within two minutes; the phases are computed in dynamical time, about 70 s ahead of UT.
        long expected = ZonedDateTime.parse(expectedUtc).toEpochSecond();
        // The 120 s tolerance covers that offset plus the rounding of the expected times to whole
        // minutes.
        assertEquals(expected, actual.toEpochSecond(), 120);
    }

    @Test
    public void londonMoonPhasesRiseAndSet() {
        MoonPosition m = new MoonPosition(new CalculationInput(51.5074f, -0.1278f,
                ZonedDateTime.of(LocalDate.of(2021, 6, 21), LocalTime.NOON, ZoneId.of("Europe/London"))));
        // Published phases (UTC) of the lunation around 2021-06-21.
        assertInstant("2021-06-10T10:53Z", m.newMoon);
        assertInstant("2021-06-18T03:54Z", m.firstQuarter);
        assertInstant("2021-06-24T18:40Z", m.fullMoon);
        assertInstant("2021-07-01T21:11Z", m.lastQuarter);
        assertInstant("2021-07-10T01:17Z", m.nextNewMoon);
        // Waxing gibbous.
        assertEquals(2, m.phaseCode);
        // Moonrise and moonset: the upper limb on the horizon with refraction, so the topocentric
        // altitude of the centre is −(34′ + semidiameter), about −0.83°.
        assertEquals(17.36, m.sunrise.hours, 0.03);
        assertEquals(2.48, m.sunset.hours, 0.03);
        for (SunEvent e : new SunEvent[] {m.sunrise, m.sunset}) {
            // Recomputes the moon's altitude at each event instant with the calculator's own
            // observer, so the rise and set times are judged by the altitude they produce.
            assertEquals(-0.83, Math.toDegrees(m.computePosition(m.observer, e.time).altitude), 0.03);
        }
    }

    @Test
    public void illuminationAndBrightLimbMatchMeeus() {
        // Meeus example 48.a, 1992-04-12 0h: illuminated fraction 0.6786, bright limb χ 285.0°.
        // At 0°N 90°E the hour angle is 155.8°, so the parallactic angle q is 62.1° (Meeus 14.1)
        // and the limb's angle from the zenith χ − q is −137.1°.
        MoonPosition m = new MoonPosition(new CalculationInput(0f, 90f,
                ZonedDateTime.of(LocalDate.of(1992, 4, 12), LocalTime.MIDNIGHT, ZoneId.of("UTC"))));
        assertEquals(0.6786, m.illuminationFractionEnd, 0.002);
        assertEquals(-137.1, m.brightLimbAngle.degrees, 0.5);
    }

    @Test
    public void moonPositionAndPhaseMatchMeeus() {
        // Meeus, Astronomical Algorithms, example 47.a: 1992-04-12 0h TD, α 134.688°, δ 13.768°
        // (the series here leaves out the nutation in longitude, 0.005°).
        SkyPosition p = new IndexedFunction(11).getBodyPosition(new JulianDate(2448724.5));
        assertEquals(134.688, p.longitude.degrees, 0.01);
        assertEquals(13.768, p.latitude.degrees, 0.01);
        // Example 49.a: new moon of 1977 February, JDE 2443192.65118, within the day it starts.
        MoonPhases phases = new MoonPhases(new JulianDate(2443192.5));
        assertEquals(2443192.65118, phases.nextNewMoon.julianDay, 0.0005);
        assertEquals(5, phases.kind);
        assertTrue(phases.newMoon.julianDay < 2443192.5);
    }
}
