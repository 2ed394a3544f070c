/*
 * Checks that SunPositionPresenter, built with no collaborators, moves its time onto the chosen
 * sun event. The tested cases are sunset in New York at midsummer and an earlier sunset at
 * midwinter after a date change. Setting a time by hand must leave event mode, and applySelection
 * returns false for a mode that is not a time of day.
 */
package app.moon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class SunPositionPresenterTest {

    @Test
    public void choosingAnEventSnapsTheTimeToIt() {
        SunPositionPresenter p = new SunPositionPresenter(null, null, null, null, null);
        assertTrue(p.applySelection(new Coordinate(40.7128, -74.006), "New York",
                ZoneId.of("America/New_York"), LocalDate.of(2024, 6, 21), CalcMode.SUNSET));
        DaylightCalculator sun = new DaylightCalculator(new CalculationInput(40.7128f, -74.006f, p.dateTime));
        LocalTime shown = p.dateTime.toLocalTime();
        // The tolerance 1/60 h is one minute.
        assertEquals(sun.sunset.hours, shown.toSecondOfDay() / 3600f, 1 / 60f);
        assertEquals(CalcMode.SUNSET, p.mode);

        // A new day moves the time with the event; a time the user picks ends event mode.
        p.setDate(LocalDate.of(2024, 12, 21), true);
        // setDate keeps the sunset mode, so the December time moves to that day's sunset, which is
        // earlier than June's.
        assertTrue(p.dateTime.toLocalTime().isBefore(shown));
        p.setTime(LocalTime.NOON, true);
        assertNull(p.mode);
        // Only time events can be chosen.
        assertFalse(p.applySelection(p.location, "New York", null, LocalDate.of(2024, 6, 21), CalcMode.DAY_LENGTH));
    }
}
