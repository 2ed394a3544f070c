package app.compass;

import com.google.android.gms.maps.model.LatLng;

import app.astro.HmsTime;
import j4.q_2;
import j4.t_2;

/**
 * A fractional Julian day number. {@link #toLatLng} and {@link #toWorldPoint} use the same
 * value as the world width of a Mercator projection.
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
    public static JulianDate fromZonedDateTime(t_2 date) {
        final t_2 utc = date.i0(q_2.n("UTC"));
        final t_2 midnight = t_2.c0(utc.h.h, j4.g_2.n, utc.j);

        final n4.b_2 secondsUnit = n4.b_2.SECONDS;
        long seconds = midnight.g(utc, secondsUnit);
        final n4.a_2 nanoField = n4.a_2.NANO_OF_SECOND;
        long nanos = 0L;
        // Nanosecond part of the time since midnight, given the same sign as the seconds
        if (midnight.k(nanoField) && utc.k(nanoField)) {
            try {
                long startNanos = midnight.f(nanoField);
                long endNanos = utc.f(nanoField);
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
                        seconds = midnight.g(utc.d(startNanos, nanoField), secondsUnit);
                    } catch (j4.a_2 | ArithmeticException e) {
                        // The seconds already computed are kept.
                    }
                }
            } catch (j4.a_2 | ArithmeticException e) {
                // Without nanosecond fields the fractional second is taken as zero.
            }
        }

        final j4.c_2 elapsed = j4.c_2.b(seconds, nanos);
        final j4.e day = midnight.h.h;

        // Start of the UTC day plus the elapsed nanoseconds (8.64E13 per day).
        return JulianDate.fromCalendar(day.h_2, day.i, day.j, true)
                .plusDays(a.a_2.B(a.a_2.D(1000000000, elapsed.b), elapsed.c) / 8.64E13);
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
     * Convert a world coordinate to a latitude/longitude.
     */
    public LatLng toLatLng(X2.a_2 p) {
        // A p.b of half the width gives latitude 0, because exp(0) = 1 and 90 − 2·atan(1) in
        // degrees is 0.
        double lat = 90 - Math.toDegrees(2 * Math.atan(Math.exp(-(0.5 - p.b / julianDay) * 2.0 * Math.PI)));
        double lng = p.a / julianDay - 0.5;
        return new LatLng(lat, 360.0 * lng);
    }

    /**
     * Convert a latitude/longitude to a world coordinate. The world coordinate has a range
     * [0, julianDay].
     */
    public X2.a_2 toWorldPoint(LatLng l) {
        // This inverts toLatLng: x = lng / 360 + 0.5, scaled by julianDay.
        double x = l.c / 360.0 + 0.5;
        double sin = Math.sin(Math.toRadians(l.b));
        // At sin = ±1 the logarithm is infinite, so y becomes infinite.
        double y = 0.5 * Math.log((1 + sin) / (1 - sin)) / (-2 * Math.PI) + 0.5;
        return new X2.a_2(x * julianDay, y * julianDay);
    }

    /**
     * Construct a zoned date-time in the given zone from this Julian date.
     */
    public t_2 toZonedDateTime(q_2 zone) {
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
        return t_2.c0(
                j4.e.k0(fields.year, fields.dayOfYear),
                j4.g_2.b0(hour, minute, second, (int) nanos),
                q_2.n("UTC"))
                .i0(zone);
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
