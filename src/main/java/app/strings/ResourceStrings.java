/*
 * Turns a reminder offset in milliseconds into display text by testing the largest whole unit
 * first: 172800000 ms is exactly 2 days, while 5400000 ms is not whole hours and reads as 90
 * minutes.
 */
package app.strings;

import android.content.Context;

import com.melvario.sunpositioncore.R;

/**
 * Text of a reminder offset (ms before the event): none (negative), at the event (0), or whole
 * days, hours or minutes before it.
 */
public final class ResourceStrings {
    private ResourceStrings() {
    }

    public static String resolveString(Context context, long offset) {
        if (offset < 0L) {
            return context.getString(R.string.reminder_none);
        }
        if (offset == 0L) {
            return context.getString(R.string.reminder_at_event);
        }
        if (offset % 86400000L == 0L) {
            return context.getString(R.string.reminder_days_before, offset / 86400000L);
        }
        if (offset % 3600000L == 0L) {
            return context.getString(R.string.reminder_hours_before, offset / 3600000L);
        }
        // Integer division drops leftover seconds, so 90000 ms reads as 1 minute.
        return context.getString(R.string.reminder_minutes_before, offset / 60000L);
    }
}
