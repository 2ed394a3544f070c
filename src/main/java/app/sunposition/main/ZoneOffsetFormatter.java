/*
 * Builds the text from the ZonedDateTime alone: the offset first, then the short zone name, but
 * only for region-based zones.
 */
package app.sunposition.main;

import app.moon.DateTimeFormatter;

import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;

import java.util.Locale;

/**
 * The toolbar's zone text: the zone's short name and its offset from UTC at the shown time,
 * e.g. "PDT (UTC-07:00)" (the daylight name while daylight time is in force), or only the offset,
 * e.g. "UTC-08:00".
 */
public final class ZoneOffsetFormatter implements DateTimeFormatter {

    @Override
    public String formatDateTime(ZonedDateTime dateTime) {
        // ZoneOffset.UTC has the id "Z", so a zero offset gives plain "UTC"; other offsets append
        // their id, e.g. "+05:30" gives "UTC+05:30".
        String offset = "UTC" + (dateTime.getOffset().getTotalSeconds() == 0 ? "" : dateTime.getOffset().getId());
        // A zone that is only an offset (estimated from the longitude) has no other name.
        if (dateTime.getZone() instanceof ZoneOffset) {
            return offset;
        }
        // Pattern "z" gives the short name in the device locale. The formatter is built again on
        // every call.
        return org.threeten.bp.format.DateTimeFormatter.ofPattern("z", Locale.getDefault()).format(dateTime) + " (" + offset + ")";
    }
}
