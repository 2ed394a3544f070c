/*
 * Checks RepeatSchedule.nextOccurrence for the weekly, monthly and daily modes against fixed
 * calendar dates; nothing here needs the Android runtime.
 */
package recurrence;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.threeten.bp.LocalDate;

public class RepeatScheduleTest {

    @Test
    public void weeklyOnMondaysAndWednesdays() {
        // 0b101 sets bits 0 and 2. 2024-01-01 is a Monday and 2024-01-10 a Wednesday, so the
        // expected dates read bit 0 as Monday and bit 2 as Wednesday.
        RepeatSchedule schedule = new RepeatSchedule(RepeatMode.WEEKLY, 0b101);
        // A reference on a selected day is itself the next occurrence.
        assertEquals(LocalDate.of(2024, 1, 10),
                schedule.nextOccurrence(LocalDate.of(2024, 1, 1), LocalDate.of(2024, 1, 10)));
        assertEquals(LocalDate.of(2024, 1, 15),
                schedule.nextOccurrence(LocalDate.of(2024, 1, 10), LocalDate.of(2024, 1, 1)));
    }

    @Test
    public void monthlyAcrossTheYearEndAndDaily() {
        RepeatSchedule schedule = new RepeatSchedule(RepeatMode.MONTHLY, 0);
        // Monthly from 30 November: February 2024 has no 30th, so the expected date is that
        // month's last day, the leap day 29 February.
        assertEquals(LocalDate.of(2024, 2, 29),
                schedule.nextOccurrence(LocalDate.of(2023, 11, 30), LocalDate.of(2024, 2, 15)));
        // Daily with 29 February as the first argument and an earlier second date gives 1 March,
        // the day after the first argument.
        assertEquals(LocalDate.of(2024, 3, 1),
                new RepeatSchedule(RepeatMode.DAILY, 0).nextOccurrence(LocalDate.of(2024, 2, 29), LocalDate.of(2024, 1, 1)));
    }
}
