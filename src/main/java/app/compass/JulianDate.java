package app.compass;

import org.threeten.bp.DateTimeException;
import org.threeten.bp.Duration;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.temporal.ChronoField;
import org.threeten.bp.temporal.ChronoUnit;

import app.astro.HmsTime;

/**
 * A fractional Julian day number.
 */
public final class JulianDate {

    /** The fractional Julian day. */
    public double julianDay;

    /**
     * Construct a Julian date with a Julian day.
     * @param julianDay fractional Julian day
     */
    public JulianDate(double julianDay) {
        this.julianDay = julianDay;
    }

    /**
     * Construct a Julian date from a year, a month and a fractional day of the month.
     * {@code greg} applies the Gregorian calendar correction.
     */
    public static JulianDate fromCalendar(int y, int m, double d, boolean greg) {
        // January and February count as months 13 and 14 of the previous year.
        if (m <= 2) y -= 1;
        if (m <= 2) m += 12;
        int q = y / 100;
        int b = greg ? 2 - q + (q / 4) : 0;
        // For years after −4716 the int casts act as floor. For example, 2000-01-01.5 becomes y
        // 1999, m 13, b −13, and 2452653 + 428 + 1.5 − 13 − 1524.5 = 2451545.0.
        return new JulianDate((int)(365.25 * (y + 4716)) + (int)(30.6001 * (m + 1)) + d + b - 1524.5);
    }

    /**
     * Construct a Julian date from a zoned date-time.
     */
    public static JulianDate fromZonedDateTime(ZonedDateTime date) {
        final ZonedDateTime utc = date.withZoneSameInstant(ZoneId.of("UTC"));
        final ZonedDateTime midnight = ZonedDateTime.of(utc.toLocalDate(), LocalTime.MIDNIGHT, utc.getZone());

        final ChronoUnit secondsUnit = ChronoUnit.SECONDS;
        long seconds = midnight.until(utc, secondsUnit);
        final ChronoField nanoField = ChronoField.NANO_OF_SECOND;
        long nanos = 0L;
        // Nanosecond part of the time since midnight, given the same sign as the seconds
        if (midnight.isSupported(nanoField) && utc.isSupported(nanoField)) {
            try {
                long startNanos = midnight.getLong(nanoField);
                long endNanos = utc.getLong(nanoField);
                nanos = endNanos - startNanos;
                // The seconds count is whole, so a nanosecond difference of the other sign borrows
                // one second. For example, 0.8 s to 2.3 s gives 1 s and −0.5 s, which becomes 0.5
                // s.
                if (seconds > 0L && nanos < 0L) {
                    nanos += 1000000000L;
                } else if (seconds < 0L && nanos > 0L) {
                    nanos -= 1000000000L;
                } else if (seconds == 0L && nanos != 0L) {
                    try {
                        // With zero whole seconds, the seconds are counted again from utc with its
                        // nanoseconds replaced by the start's.
                        seconds = midnight.until(utc.with(nanoField, startNanos), secondsUnit);
                    } catch (DateTimeException | ArithmeticException e) {
                        // The seconds already computed are kept.
                    }
                }
            } catch (DateTimeException | ArithmeticException e) {
                // Without nanosecond fields the fractional second is taken as zero.
            }
        }

        final Duration elapsed = Duration.ofSeconds(seconds, nanos);
        final LocalDate day = midnight.toLocalDate();

        // Start of the UTC day plus the elapsed nanoseconds (8.64E13 per day).
        return JulianDate.fromCalendar(day.getYear(), day.getMonthValue(), day.getDayOfMonth(), true)
                .plusDays(elapsed.toNanos() / 8.64E13);
    }

    /**
     * Returns a JulianDate object that represents that date and time plus a number of fractional
     * days.
     */
    public JulianDate plusDays(double d) {
        return new JulianDate(julianDay + d);
    }

    /**
     * Returns {@code true} if the {@code this} represents a time before another.
     */
    public boolean isBefore(JulianDate julianDate) {
        return this.julianDay < julianDate.julianDay;
    }

    /**
     * Calculate the Julian centuries (36525 days) since the J2000.0 epoch.
     */
    public double centuriesSinceJ2000() {
        return (julianDay - 2451545.0) / 36525;
    }

    /**
     * Construct a zoned date-time in the given zone from this Julian date.
     */
    public ZonedDateTime toZonedDateTime(ZoneId zone) {
        HmsTime fields = toDateFields();
        double s = fields.hours;
        // Round to the closest millisecond unless that reaches the next day.
        double msPrecision = (int) (s * 60.0 * 60.0 * 1000.0 + 0.5) / 3.6E06;
        if (!(msPrecision >= 24.0)) {
            s = msPrecision;
        }
        int hour = (int) s;
        // For example, 13.755 h splits into 13 h, 45.3 min and about 18 s.
        double minutes = (s - hour) * 60.0;
        int minute = (int) minutes;
        double seconds = (minutes - minute) * 60.0;
        int second = (int) seconds;
        double nanos = (seconds - second) * 1E09;
        return ZonedDateTime.of(
                LocalDate.ofYearDay(fields.year, fields.dayOfYear),
                LocalTime.of(hour, minute, second, (int) nanos),
                ZoneId.of("UTC"))
                .withZoneSameInstant(zone);
    }

    /** Computes the UTC year, day of year and hours since midnight for this date. */
    public HmsTime toDateFields() {
        double p = julianDay;
        double A = Math.floor(0.5 + p);
        // Day numbers from 2299161 on get the Gregorian correction. Earlier ones are taken as
        // Julian calendar days.
        if (!(A < 2299161)) {
            double alpha = Math.floor((A - 1867216.25) / 36524.25);
            A = A + 1.0 + alpha - Math.floor(alpha / 4.0);
        }
        final double B = A + 1524;
        int E = (int) Math.floor((B - 122.1) / 365.25);
        int H = (int) Math.floor((B - Math.floor(E * 365.25)) / 30.6001);
        final int month = (H < 14) ? H - 1 : H - 13;
        int year = (month > 2) ? E - 4716 : E - 4715;
        // Day of year and hours are measured from January 1 of that year.
        final double baseDay = fromCalendar(year, 1, 1.0, true).julianDay;
        final int dayOfYear = (int) (p - baseDay);
        final HmsTime fields = new HmsTime();
        fields.year = year;
        fields.dayOfYear = dayOfYear + 1;
        // The cap keeps the hours below 24, so the day never rolls over.
        fields.hours = Math.min((p - baseDay - dayOfYear) * 24.0, 23.999999999999);
        return fields;
    }

    public JulianDate() {}
}
