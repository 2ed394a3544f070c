/*
 * Holds a repeat mode and a set of weekdays built from a bitmask, and computes the next occurrence
 * of a date relative to a reference date. nextOccurrence branches on the mode. The weekly branch
 * with selected days hands off to nextSelectedDay, which relies on days being in ascending order.
 * Equality and hashing use mode and days only, so masks that differ only above bit 6 compare
 * equal.
 */
package recurrence;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public final class RepeatSchedule implements Serializable {
    public static final RepeatSchedule NONE = new RepeatSchedule(RepeatMode.NEVER, 0);
    public final RepeatMode mode;
    public final ArrayList days;
    public final int daysBitmask;

    /**
     * Bit n of the mask selects DayOfWeek number n+1, and only bits 0 to 6 are read. For example, a
     * mask of 5 selects numbers 1 and 3. days is filled in ascending order, which nextSelectedDay
     * relies on.
     */
    public RepeatSchedule(RepeatMode repeatMode, int bitmask) {
        this.mode = repeatMode;
        this.days = new ArrayList();
        for (int bit = 0; bit < 7; bit++) {
            if ((bitmask & (1 << bit)) != 0) {
                this.days.add(DayOfWeek.of(bit + 1));
            }
        }
        this.daysBitmask = bitmask;
    }

    // Returns the next repeat of date, taking the reference date into account.
    public final LocalDate nextOccurrence(LocalDate date, LocalDate reference) {
        RepeatMode current = this.mode;
        if (current == RepeatMode.NEVER) {
            return date;
        }
        if (current == RepeatMode.DAILY) {
            // A date before the reference jumps straight to the reference; otherwise the result is
            // the next day. Example: a date 10 days before the reference returns the reference
            // itself.
            return reference.isAfter(date) ? reference : date.plusDays(1);
        }
        if (current == RepeatMode.WEEKLY) {
            ArrayList selectedDays = this.days;
            if (!selectedDays.isEmpty()) {
                if (date.isBefore(reference)) {
                    // Searching from the day before the reference lets the reference itself
                    // qualify when its weekday is selected.
                    return nextSelectedDay(reference.plusDays(-1L));
                }
                return nextSelectedDay(date);
            }
            if (date.isBefore(reference)) {
                // With no selected days, the date's weekday is kept. Example: a Wednesday date (3)
                // and a Monday reference (1) give (3 - 1 + 7) % 7 = 2, so the reference plus 2
                // days.
                return reference.plusDays((date.getDayOfWeek().getValue() - reference.getDayOfWeek().getValue() + 7) % 7);
            }
            return date.plusDays(7);
        }
        if (current == RepeatMode.MONTHLY) {
            if (date.isBefore(reference)) {
                int startMonths = (date.getYear() * 12) + date.getMonthValue();
                int max = Math.max((reference.getYear() * 12) + reference.getMonthValue() - startMonths, 1);
                LocalDate candidate = date.plusMonths(max);
                // plusMonths keeps the day of month, clamped to the month's end, so the month gap
                // can still land before the reference. Example: a date on day 5 and a reference on
                // day 20 three months later give day 5 at gap 3, which is too early, so the gap
                // rises to 4.
                while (!candidate.isAfter(date) || candidate.isBefore(reference)) {
                    max++;
                    candidate = date.plusMonths(max);
                }
                return candidate;
            }
            return date.plusMonths(1);
        }
        // Reached only when mode is null, since every constant is handled above.
        throw new IllegalStateException("Unknown repeat mode: " + current);
    }

    // Next selected weekday strictly after the given date.
    public final LocalDate nextSelectedDay(LocalDate date) {
        DayOfWeek weekday = date.getDayOfWeek();
        int i = 0;
        // Stops at the first selected day numbered after the date's weekday. When none is, i
        // equals the size and i % size wraps to the first day of next week. Example: Monday (1)
        // and Thursday (4) selected with a Friday (5) date wraps to Monday, offset (1 - 5 + 7) % 7
        // = 3.
        while (i < this.days.size() && weekday.getValue() >= ((DayOfWeek) this.days.get(i)).getValue()) {
            i++;
        }
        ArrayList selectedDays = this.days;
        int offset = (((DayOfWeek) selectedDays.get(i % selectedDays.size())).getValue() - weekday.getValue() + 7) % 7;
        // An offset of 0 happens only when the date's weekday is the sole selected day, and it
        // moves a full week ahead. days must not be empty, or the % above divides by zero.
        return date.plusDays(offset != 0 ? offset : 7);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj != null && RepeatSchedule.class == obj.getClass()) {
                RepeatSchedule repeatSchedule = (RepeatSchedule) obj;
                return this.days.equals(repeatSchedule.days) && this.mode == repeatSchedule.mode;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.mode, this.days);
    }
}
