package app.eventedit;

import android.content.Context;

import com.gartetec.sunposition.persistence.EventWithLocation;

import app.alarm.AlarmHelper;
import app.format.TimeFormatter;
import app.strings.ResourceStrings;
import app.sunposition.main.CompatUtils;
import app.ui.rows.SunEventType;
import j4.t_2;

/**
 * One list row: the stored event, its type, the formatted time and an optional alarm detail.
 */
public final class EventItem {

    public final EventWithLocation event;
    public final SunEventType calendar;
    public final String eventName;
    public final String detail;
    public final t_2 sunEvent;

    public EventItem(Context context, EventWithLocation event, SunEventType calendar, t_2 sunEvent) {
        this.event = event;
        this.calendar = calendar;
        this.sunEvent = sunEvent;
        // Without a sun event, both name and detail stay null.
        if (sunEvent != null) {
            // shown in the current default zone
            t_2 localEvent = sunEvent.i0(t_2.b0().j);
            this.eventName = TimeFormatter.instance.timeFormat.a(localEvent);
            // Detail is set only when alarms can be scheduled and this event should get one.
            if (CompatUtils.canScheduleAlarms(context) && AlarmHelper.shouldScheduleAlarm(event, sunEvent)) {
                this.detail = ResourceStrings.resolveString(context, event.event.alarmTime);
            } else {
                this.detail = null;
            }
        } else {
            this.eventName = null;
            this.detail = null;
        }
    }
}
