/*
 * Static helpers for widget updates. One replaces a widget's content with a fallback layout, and
 * one supplies the PendingIntent flags. One splits a formatted event time over two text views, and
 * one decides whether a time lies in the day span.
 */
package widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import app.moon.SunEvent;

import com.melvario.sunpositioncore.R;

import app.format.TimeFormatter;

/**
 * View helpers shared by the widget updates.
 */
public final class WidgetViews {

    /**
     * The widget shows its "no location" layout when no place could be resolved.
     */
    public static void showNoLocation(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_no_location);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    public static int updateFlags() {
        // FLAG_IMMUTABLE declares the intent's mutability, which newer Android releases require.
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing intent.
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }

    /**
     * Writes the event's local clock time into timeId and its AM/PM marker, if the format has
     * one, into suffixId. An event that does not happen that day shows "--:--".
     */
    public static void setEventTime(RemoteViews views, int timeId, int suffixId, SunEvent event) {
        if (event == null || !event.isValid()) {
            views.setTextViewText(timeId, "--:--");
            views.setTextViewText(suffixId, "");
            return;
        }
        String text = TimeFormatter.formatHours(event.hours);
        // Example: "6:42 AM" gives "6:42" and "AM". A 24-hour "18:42" has no space, so it all goes
        // to timeId and the suffix is cleared.
        int space = text.indexOf(' ');
        views.setTextViewText(timeId, space < 0 ? text : text.substring(0, space));
        views.setTextViewText(suffixId, space < 0 ? "" : text.substring(space + 1));
    }

    /**
     * True while now lies between rise and set; a set before the rise (the body was up at the
     * start of the day) counts the time before the set and after the rise.
     */
    public static boolean isDaytime(SunEvent rise, SunEvent set, SunEvent now) {
        if (rise.isBefore(set)) {
            return rise.isBefore(now) && now.isBefore(set);
        }
        // Example with the set at 3:00, before the rise at 7:00: now at 2:00 or 8:00 counts as
        // day, 5:00 does not.
        return rise.isBefore(now) || now.isBefore(set);
    }
}
