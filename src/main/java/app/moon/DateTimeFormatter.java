package app.moon;

import j4.t_2;

/**
 * Turns a t_2 date-time into display text for the presenter.
 */
public interface DateTimeFormatter {
    String formatDateTime(t_2 dateTime);
}
