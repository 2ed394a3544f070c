/*
 * Static helpers only; the private constructor prevents instances.
 */
package app.text;

import org.threeten.bp.format.DateTimeFormatter;

import java.util.Locale;

/** Values in the forms EXIF expects. */
public final class Formatters {
    /** EXIF date, "yyyy:MM:dd". */
    public static final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy:MM:dd", Locale.US);

    private Formatters() {
    }

    /** Degrees as the EXIF rational "d/1,m/1,s/100" of the absolute value, e.g. 48.5 gives "48/1,30/1,0/100". */
    public static String formatCoordinate(double degrees) {
        // Works in hundredths of an arc second, 360000 per degree, and rounds once so carries
        // propagate. The sign is dropped, so the hemisphere has to be written separately. For
        // example, 0.0001 degrees gives 36, which becomes "0/1,0/1,36/100".
        long hundredths = Math.round(Math.abs(degrees) * 360000.0);
        long d = hundredths / 360000;
        long m = (hundredths % 360000) / 6000;
        // A minute holds 6000 hundredths of a second, so the remainder is the seconds times 100.
        long s = hundredths % 6000;
        return d + "/1," + m + "/1," + s + "/100";
    }
}
