/*
 * Holds one row of the event list: the stored event with its location, its sun event type, the
 * computed time, and two strings worked out once in the constructor. The time text is formatted in
 * the device's default zone at construction, so it does not follow later zone changes. The detail
 * line shows the reminder text only when exact alarms can be scheduled and the alarm helper
 * accepts this event and time.
 */
package app.eventedit;

import android.content.Context;

import com.gartetec.sunposition.persistence.EventWithLocation;

import app.alarm.AlarmHelper;
import app.strings.ResourceStrings;
import app.sunposition.main.CompatUtils;
import app.ui.rows.SunEventType;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

public final class EventItem {

    public final EventWithLocation event;
    public final SunEventType eventType;
    public final String timeText;
    public final String detail;
    public final ZonedDateTime eventTime;

    public EventItem(Context context, EventWithLocation event, SunEventType eventType, ZonedDateTime eventTime) {
        this.event = event;
        this.eventType = eventType;
        this.eventTime = eventTime;
        // Without an event time, both the time text and the detail stay null.
        if (eventTime != null) {
            // shown in the current default zone
            ZonedDateTime localEvent = eventTime.withZoneSameInstant(ZoneId.systemDefault());
            // Medium-length date plus short time, formatted in the default locale.
            this.timeText = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT).format(localEvent);
            if (CompatUtils.canScheduleAlarms(context) && AlarmHelper.shouldScheduleAlarm(event, eventTime)) {
                // The detail is the event's reminder setting turned into display text.
                this.detail = ResourceStrings.resolveString(context, event.event.reminder);
            } else {
                this.detail = null;
            }
        } else {
            this.timeText = null;
            this.detail = null;
        }
    }
}
