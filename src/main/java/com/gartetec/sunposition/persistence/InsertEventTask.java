/*
 * Builds a SunEvent, inserts it in a blocking write transaction, then reloads it by the returned
 * id to schedule its reminder.
 */
package com.gartetec.sunposition.persistence;

import androidx.room.util.DBUtil;

import org.threeten.bp.LocalDate;

import recurrence.RepeatSchedule;

/**
 * Saves a new event (the editor's save, run on the store's executor), then schedules its next
 * reminder.
 */
public final class InsertEventTask implements Runnable {
    public final SunPositionStore store;
    public final SavedLocation location;
    public final String notes;
    public final LocalDate date;
    public final long calcType;
    public final RepeatSchedule schedule;
    public final long reminder;
    public final boolean isAlarm;

    public InsertEventTask(SunPositionStore store, SavedLocation location, String notes, LocalDate date, long calcType,
            RepeatSchedule schedule, long reminder, boolean isAlarm) {
        this.store = store;
        this.location = location;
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
        // The id passed here is 0; the id that is actually used is taken from the result of the
        // insert.
        SunEvent event = new SunEvent(0L, notes, location.locationId, date, calcType, schedule, reminder, isAlarm);
        // performBlocking runs the insert as a write (readOnly false) inside a transaction (true);
        // EventInsert in mode 0 returns the row id as a Long, which is unboxed here.
        long id = (Long) DBUtil.performBlocking(dao.database, false, true, new EventInsert(dao, event, 0));
        // Scheduling runs only after the insert has returned, on the same thread, so the new row
        // can be read.
        UpdateEventTask.schedule(store, id);
    }
}
