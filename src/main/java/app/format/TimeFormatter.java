/*
 * Formats times, coordinates and angles as text through static methods. formatHours reads the
 * shared mutable formats field, so assigning a new Formats switches every later clock text between
 * 12- and 24-hour form.
 */
package app.format;

import android.content.Context;

import app.astro.Angle;
import app.moon.Coordinate;

import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.Locale;

/** Text for clock hours, coordinates and angles, in the 12/24-hour form chosen in the settings. */
public final class TimeFormatter {
    /**
     * Starts in 24-hour form until another Formats is assigned.
     */
    public static Formats formats = new Formats(true);

    /** The formatters for one choice of 12 or 24 hours. */
    public static final class Formats {
        public final DateTimeFormatter time;
        public final DateTimeFormatter date;
        public final DateTimeFormatter month;
        public final DateTimeFormatter hour;
        public final DateTimeFormatter year;

        public Formats(boolean use24Hour) {
            this.time = DateTimeFormatter.ofPattern(use24Hour ? "HH:mm" : "h:mm a");
            this.date = DateTimeFormatter.ofPattern("d MMM yyyy");
            this.month = DateTimeFormatter.ofPattern("MMM");
            this.hour = DateTimeFormatter.ofPattern(use24Hour ? "HH" : "h a");
            this.year = DateTimeFormatter.ofPattern("yyyy");
        }
    }

    /** Local decimal hours as clock text; -999 (no event) gives "-". */
    public static String formatHours(float hours) {
        if (hours == -999.0f) {
            return "-";
        }
        // Rounding to whole seconds and taking the remainder of a day keeps any hour count on the
        // clock. For example, 25.5 gives 91800 % 86400 = 5400 s, which is 01:30, and −1 gives
        // −3600, which the next line moves to 82800 s, 23:00.
        long seconds = Math.round(hours * 3600.0) % 86400;
        return formats.time.format(LocalTime.ofSecondOfDay(seconds < 0 ? seconds + 86400 : seconds));
    }

    /** Latitude and longitude with hemisphere letters; empty without a coordinate. */
    public static String formatLocation(Context context, Coordinate coordinate) {
        if (coordinate == null) {
            return "";
        }
        // Locale.US keeps a dot as the decimal separator; zero latitude counts as N and zero
        // longitude as E.
        return String.format(Locale.US, "%.4f°%s, %.4f°%s",
                Math.abs(coordinate.latitude), coordinate.latitude >= 0 ? "N" : "S",
                Math.abs(coordinate.longitude), coordinate.longitude >= 0 ? "E" : "W");
    }

    /** Whole degrees, "-" without an angle. */
    public static String formatAngle(Angle angle) {
        if (angle == null) {
            return "-";
        }
        // Math.round rounds halves up: 12.5 gives 13 and −12.5 gives −12.
        return Math.round(angle.degrees) + "°";
    }
}
