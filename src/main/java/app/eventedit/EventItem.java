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

/**
 * One list row: the stored event, its type, the formatted time and an optional alarm detail.
 */
public final class EventItem {

    public final EventWithLocation event;
    public final SunEventType calendar;
    public final String eventName;
    public final String detail;
    public final ZonedDateTime sunEvent;

    public EventItem(Context context, EventWithLocation event, SunEventType calendar, ZonedDateTime sunEvent) {
        this.event = event;
        this.calendar = calendar;
        this.sunEvent = sunEvent;
        // Without a sun event, both name and detail stay null.
        if (sunEvent != null) {
            // shown in the current default zone
            ZonedDateTime localEvent = sunEvent.withZoneSameInstant(ZoneId.systemDefault());
            this.eventName = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT).format(localEvent);
            // Detail is set only when alarms can be scheduled and this event should get one.
            if (CompatUtils.canScheduleAlarms(context) && AlarmHelper.shouldScheduleAlarm(event, sunEvent)) {
                this.detail = ResourceStrings.resolveString(context, event.event.reminder);
            } else {
                this.detail = null;
            }
        } else {
            this.eventName = null;
            this.detail = null;
        }
    }
}
