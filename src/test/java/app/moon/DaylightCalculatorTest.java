/*
 * Checks DaylightCalculator's sunrise, sunset, solar noon, day length, declination and altitude
 * crossings against reference times for two cities and one polar-day case. Each calculator is
 * built for local noon in the city's zone. Event times are compared as decimal local clock hours.
 */
package app.moon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

/**
 * Sun events against published values: sunrise, sunset and solar noon of London and New York on
 * 2021-06-21 as the almanacs give them (London 04:43, 21:21, 13:02 BST; New York 05:25, 20:31,
 * 12:58 EDT), twilights and golden hour as the NOAA Solar Calculator gives them (sun's centre at
 * −6°, −12°, −18° and +6°).
 */
public class DaylightCalculatorTest {

    /**
     * Coordinates are narrowed to float as CalculationInput takes them, and local noon anchors the
     * calculation on the named day.
     */
    private static DaylightCalculator day(double lat, double lon, String date, String zone) {
        return new DaylightCalculator(new CalculationInput((float) lat, (float) lon,
                ZonedDateTime.of(LocalDate.parse(date), LocalTime.NOON, ZoneId.of(zone))));
    }

    private static void assertTime(String expected, SunEvent event) {
        // Local clock hours, within a minute and a half.
        assertEquals(LocalTime.parse(expected).toSecondOfDay() / 3600.0, event.hours, 0.025);
    }

    @Test
    public void londonMidsummer() {
        DaylightCalculator d = day(51.5074, -0.1278, "2021-06-21", "Europe/London");
        assertTime("04:43", d.sunrise);
        assertTime("21:21:36", d.sunset);
        assertTime("13:02:22", d.solarNoon);
        assertEquals(16.64, d.dayLength, 0.03);
        assertEquals(23.44, d.declination, 0.01);
        // For a negative angle, nextEvent is the morning crossing and previousEvent the evening
        // one, as the expected times show: −6° is reached at 03:55 before sunrise and at 22:09
        // after sunset.
        assertTime("03:55:21", d.nextEvent(-6f));
        assertTime("22:09:22", d.previousEvent(-6f));
        assertTime("02:40:41", d.nextEvent(-12f));
        assertTime("23:24:01", d.previousEvent(-12f));
        assertTime("05:37:23", d.nextEvent(6f));
        assertTime("20:27:21", d.previousEvent(6f));
        // The sun stays above −18° all night in London at midsummer.
        assertFalse(d.nextEvent(-18f).isValid());
    }

    @Test
    public void newYorkAstronomicalTwilight() {
        DaylightCalculator d = day(40.7128, -74.0060, "2021-06-21", "America/New_York");
        assertTime("05:25", d.sunrise);
        assertTime("20:30:47", d.sunset);
        assertTime("12:57:56", d.solarNoon);
        assertTime("03:18:33", d.nextEvent(-18f));
        assertTime("22:37:17", d.previousEvent(-18f));
    }

    @Test
    public void polarDayHasNoSunriseAndLastsAllDay() {
        // Tromsø at midsummer: the midnight sun.
        DaylightCalculator d = day(69.6492, 18.9553, "2021-06-21", "Europe/Oslo");
        assertFalse(d.sunrise.isValid());
        assertFalse(d.sunset.isValid());
        assertTime("12:46", d.solarNoon);
        // With the sun up all day, dayLength must be exactly 24 with zero tolerance, and sunrise
        // and sunset report isValid() false instead of a time.
        assertEquals(24f, d.dayLength, 0f);
    }
}
