package recurrence;

import com.gartetec.sunposition.persistence.EventWithLocation;

import datetime.ZonedTimestamp;

/**
 * Pairs a scheduled event with a time and an enabled flag. All three fields are final and set only
 * here.
 */
public final class ScheduleEntry {
    public final EventWithLocation schedule;
    public final ZonedTimestamp time;
    public final boolean enabled;

    public ScheduleEntry(EventWithLocation eventWithLocation, ZonedTimestamp time, boolean enabled) {
        this.schedule = eventWithLocation;
        this.time = time;
        this.enabled = enabled;
    }
}
