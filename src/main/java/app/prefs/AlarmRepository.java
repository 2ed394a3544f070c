/*
 * Computes when a saved sun or moon event happens. Each entry point chooses the zone with zoneOf
 * and the day with firstDay or the schedule, then eventTime runs the event's extractor for noon of
 * that day and turns the result into a zoned time. defaultTimeZone is mutable and read on every
 * call, so setting it changes all later results.
 */
package app.prefs;

import com.gartetec.sunposition.persistence.EventWithLocation;
import com.gartetec.sunposition.persistence.SavedLocation;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

import app.moon.CalcMode;
import app.moon.CalculationInput;
import app.moon.SunEvent;
import app.tz.BindArgs;
import recurrence.RepeatMode;
import recurrence.RepeatSchedule;

/**
 * Event times of the saved reminders: the time of a sun or moon event at a location on the next
 * day its repeat schedule allows. Kept once per process (CompatUtils.getTimeZoneSettings).
 */
public final class AlarmRepository {
    public final int kind;
    /** True when pref_timezone is "0": times are computed in the location's own zone. */
    public boolean defaultTimeZone;

    public AlarmRepository(int kind) {
        this.kind = kind;
    }

    public final ZoneId zoneOf(ZoneId locationZone) {
        // When the flag is set but the location has no zone, the device's zone is used instead.
        return defaultTimeZone && locationZone != null ? locationZone : ZoneId.systemDefault();
    }

    /**
     * The event on the first day of its schedule (firstDay). Null for an unknown type or a day
     * without the event (polar day/night).
     */
    public final ZonedDateTime findNextEventTime(EventWithLocation eventWithLocation) {
        CalcMode mode = CalcMode.fromValue(eventWithLocation.event.celestialEventId);
        SavedLocation location = eventWithLocation.location;
        // An unknown event id, a missing location or a missing start date gives null before any
        // calculation.
        if (mode == null || location == null || eventWithLocation.event.date == null) {
            return null;
        }
        ZoneId zone = zoneOf(location.timeZone);
        RepeatSchedule schedule = eventWithLocation.getCoordinates();
        // Today is taken in the event's zone, so whether the start date has passed depends on that
        // zone's calendar.
        LocalDate date = firstDay(schedule, eventWithLocation.event.date, LocalDate.now(zone));
        return eventTime(mode, location.latitude, location.longitude, zone, date);
    }

    /**
     * The event on date or, for a repeating schedule, on the first day from date on that the
     * schedule allows (the day before date being the last occurrence).
     */
    public final ZonedDateTime calculateEventTime(CalcMode mode, double latitude, double longitude, ZoneId zone,
            LocalDate date, RepeatSchedule schedule) {
        // Unlike the other two entry points this never compares with today, so a start date in the
        // past gives a past time.
        LocalDate day = schedule.mode == RepeatMode.NEVER ? date : schedule.nextOccurrence(date.minusDays(1), date);
        return eventTime(mode, latitude, longitude, zoneOf(zone), day);
    }

    /**
     * The editor's text for the next occurrence, or null when there is none.
     */
    public final String buildSummary(CalcMode mode, double latitude, double longitude, ZoneId zone,
            LocalDate date, RepeatSchedule schedule) {
        ZoneId eventZone = zoneOf(zone);
        LocalDate today = LocalDate.now(eventZone);
        // A null date means the summary starts from today.
        LocalDate day = firstDay(schedule, date != null ? date : today, today);
        ZonedDateTime time = eventTime(mode, latitude, longitude, eventZone, day);
        if (time == null) {
            return null;
        }
        // Formatted in the event's zone with a medium date and a short time in the device's
        // locale.
        return DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT).format(time);
    }

    /**
     * The first day that the schedule allows from date on or, when date has passed, from today on:
     * a weekly schedule with chosen weekdays falls on those alone.
     */
    public static LocalDate firstDay(RepeatSchedule schedule, LocalDate date, LocalDate today) {
        // Only a repeating schedule is moved forward; a one-off date in the past is returned
        // unchanged.
        if (schedule.mode != RepeatMode.NEVER && date.isBefore(today)) {
            return schedule.nextOccurrence(date, today);
        }
        // Reached only when no catch-up happened above. For example a weekly schedule on Monday
        // and Wednesday with a Tuesday date moves to nextSelectedDay; an empty day set accepts any
        // weekday.
        if (schedule.mode == RepeatMode.WEEKLY && !schedule.days.isEmpty() && !schedule.days.contains(date.getDayOfWeek())) {
            return schedule.nextSelectedDay(date);
        }
        return date;
    }

    public static ZonedDateTime eventTime(CalcMode mode, double latitude, double longitude, ZoneId zone,
            LocalDate day) {
        CalculationInput input = new CalculationInput((float) latitude, (float) longitude,
                ZonedDateTime.of(day, LocalTime.NOON, zone));
        Object value = mode.extractor.extract(new BindArgs(input));
        // Any other result type, or an event that did not occur on that day, gives null.
        if (!(value instanceof SunEvent) || !((SunEvent) value).isValid()) {
            return null;
        }
        return ((SunEvent) value).time.toZonedDateTime(zone);
    }
}
