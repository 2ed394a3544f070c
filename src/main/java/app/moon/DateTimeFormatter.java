package app.moon;

import org.threeten.bp.ZonedDateTime;

/**
 * Turns a date-time into display text for the presenter.
 */
public interface DateTimeFormatter {
    String formatDateTime(ZonedDateTime dateTime);
}
