/*
 * Immutable, Serializable record of one scheduled event as stored in the events table. It is built
 * either from separate repeat fields or from a RepeatSchedule whose mode and day mask it copies.
 */
package com.gartetec.sunposition.persistence;

import java.util.Objects;

import java.io.Serializable;

import recurrence.RepeatMode;
import recurrence.RepeatSchedule;
import org.threeten.bp.LocalDate;

public final class SunEvent implements Serializable {
    public final long celestialEventId;
    /**
     * Nullable; the adapters write it as ISO_LOCAL_DATE text, or NULL when absent.
     */
    public final LocalDate date;
    public final long id;
    public final boolean isAlarm;
    public final long locationId;
    /**
     * Nullable; stored as NULL when absent.
     */
    public final String notes;
    public final long reminder;
    public final RepeatMode repeatMode;
    public final int repeatDaysOfWeek;

    public SunEvent(long id, String notes, long locationId, LocalDate date, long celestialEventId, RepeatMode repeatMode, int repeatDaysOfWeek, long reminder, boolean isAlarm) {
        this.id = id;
        this.notes = notes;
        this.locationId = locationId;
        this.date = date;
        this.celestialEventId = celestialEventId;
        this.repeatMode = repeatMode;
        this.repeatDaysOfWeek = repeatDaysOfWeek;
        this.reminder = reminder;
        this.isAlarm = isAlarm;
    }

    /**
     * Equality covers id, notes, locationId, date, celestialEventId, repeatMode and
     * repeatDaysOfWeek, so two events that differ only in reminder or isAlarm are equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || SunEvent.class != other.getClass()) {
            return false;
        }
        SunEvent sunEvent = (SunEvent) other;
        if (this.id != sunEvent.id || this.locationId != sunEvent.locationId || this.celestialEventId != sunEvent.celestialEventId || !Objects.equals(this.notes, sunEvent.notes) || !Objects.equals(this.date, sunEvent.date) || !Objects.equals(this.repeatMode, sunEvent.repeatMode) || !Integer.valueOf(this.repeatDaysOfWeek).equals(Integer.valueOf(sunEvent.repeatDaysOfWeek))) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same seven fields that equals compares, so equal events get equal hashes.
     */
    public int hashCode() {
        return Objects.hash(Long.valueOf(this.id), this.notes, Long.valueOf(this.locationId), this.date, Long.valueOf(this.celestialEventId), this.repeatMode, Integer.valueOf(this.repeatDaysOfWeek));
    }

    /**
     * Unpacks schedule into its mode and daysBitmask, so a null schedule throws
     * NullPointerException.
     */
    public SunEvent(long id, String notes, long locationId, LocalDate date, long celestialEventId, RepeatSchedule schedule, long reminder, boolean isAlarm) {
        this(id, notes, locationId, date, celestialEventId, schedule.mode, schedule.daysBitmask, reminder, isAlarm);
    }
}
