/*
 * Groups an event with its location, a zoned time and an enabled flag; all three fields are final
 * and set only by the constructor.
 */
package recurrence;

import com.gartetec.sunposition.persistence.EventWithLocation;

import org.threeten.bp.ZonedDateTime;

public final class ScheduleEntry {
    public final EventWithLocation event;
    public final ZonedDateTime time;
    public final boolean enabled;

    public ScheduleEntry(EventWithLocation eventWithLocation, ZonedDateTime time, boolean enabled) {
        this.event = eventWithLocation;
        this.time = time;
        this.enabled = enabled;
    }
}
