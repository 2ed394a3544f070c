/*
 * Overwrites a saved SunEvent under its existing id, then reloads it with its location to
 * reschedule the reminder; the static schedule method is shared with InsertEventTask.
 */
package com.gartetec.sunposition.persistence;

import androidx.room.util.DBUtil;

import org.threeten.bp.LocalDate;

import app.alarm.AlarmHelper;
import recurrence.RepeatSchedule;

/**
 * Writes the editor's changes to an existing event, then schedules its next reminder again
 * (or cancels it when there is none any more).
 */
public final class UpdateEventTask implements Runnable {
    public final SunPositionStore store;
    public final SavedLocation location;
    public final long id;
    public final String notes;
    public final LocalDate date;
    public final long calcType;
    public final RepeatSchedule schedule;
    public final long reminder;
    public final boolean isAlarm;

    public UpdateEventTask(SunPositionStore store, SavedLocation location, long id, String notes, LocalDate date,
            long calcType, RepeatSchedule schedule, long reminder, boolean isAlarm) {
        this.store = store;
        this.location = location;
        this.id = id;
        this.notes = notes;
        this.date = date;
        this.calcType = calcType;
        this.schedule = schedule;
        this.reminder = reminder;
        this.isAlarm = isAlarm;
    }

    @Override
    public final void run() {
        EventDao dao = store.eventDao;
        // The event is rebuilt from the editor's values with the existing id, so every column is
        // replaced.
        SunEvent event = new SunEvent(id, notes, location.locationId, date, calcType, schedule, reminder, isAlarm);
        // Runs EventInsert in mode 1 in a blocking write transaction; its result is not used.
        DBUtil.performBlocking(dao.database, false, true, new EventInsert(dao, event, 1));
        schedule(store, id);
    }

    /** Loads the saved event with its location and hands it to AlarmHelper.scheduleNextAlarm. */
    public static void schedule(SunPositionStore store, long eventId) {
        EventDao dao = store.eventDao;
        // Runs read-only (true) without a transaction (false); EventQuery in mode 0 yields the
        // event with its location, or null.
        EventWithLocation saved = (EventWithLocation) DBUtil.performBlocking(dao.database, true, false,
                new EventQuery(dao, eventId, 0));
        // When no saved event is found, nothing is scheduled.
        if (saved != null) {
            // Uses the alarm scheduler's context, not any context of the caller.
            AlarmHelper.scheduleNextAlarm(store.alarmScheduler.context, saved);
        }
    }
}
