package com.gartetec.sunposition.persistence;

import adapter.EntityAdapter;
import database.DbStatement;
import format.EventDateConverter;
import recurrence.RepeatMode;
import time.EventDate;

/**
 * Binds an entity to an INSERT statement. Kind 0 binds a SunEvent and any other kind a
 * SavedLocation. Parameter positions must match the column order in the INSERT strings of
 * EventInsert and LocationSave.
 */
public final class InsertAdapter extends EntityAdapter {
    public final int kind;

    public InsertAdapter(int kind) {
        super();
        this.kind = kind;
    }

    @Override // adapter.EntityAdapter
    public final void bind(DbStatement statement, Object obj) {
        String dateText;
        switch (this.kind) {
            case 0:
                SunEvent value = (SunEvent) obj;
                statement.bindLong(1, value.id);
                String notes = value.notes;
                if (notes == null) {
                    statement.bindNull(2);
                } else {
                    // bindText and bindDouble take the value first and the index second, unlike
                    // bindLong and bindNull.
                    statement.bindText(notes, 2);
                }
                statement.bindLong(3, value.locationId);
                EventDate eventDate = value.date;
                if (eventDate == null) {
                    dateText = null;
                } else {
                    dateText = EventDateConverter.DEFAULT.format(eventDate);
                }
                if (dateText == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(dateText, 4);
                }
                statement.bindLong(5, value.celestialEventId);
                RepeatMode repeatMode = value.repeatMode;
                Integer repeatModeOrdinal = null;
                if (repeatMode != null) {
                    // The ordinal is what gets stored, so reordering the RepeatMode constants
                    // changes the meaning of existing rows. For example, the third constant is
                    // stored as 2, and a null mode is stored as -1.
                    repeatModeOrdinal = Integer.valueOf(repeatMode.ordinal());
                }
                statement.bindLong(6, repeatModeOrdinal == null ? -1 : repeatModeOrdinal.intValue());
                statement.bindLong(7, value.repeatDaysOfWeek);
                statement.bindLong(8, value.reminder);
                // Stored as 1 or 0. Event reads treat any non-zero value as true.
                statement.bindLong(9, value.isAlarm ? 1 : 0);
                return;
            default:
                SavedLocation value2 = (SavedLocation) obj;
                statement.bindLong(1, value2.locationId);
                String name = value2.name;
                if (name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(name, 2);
                }
                String locationNotes = value2.notes;
                if (locationNotes == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(locationNotes, 3);
                }
                statement.bindDouble(value2.latitude, 4);
                statement.bindDouble(value2.longitude, 5);
                // The zone is stored by its id, and LocationQuery rebuilds it with SystemZone.of.
                // A null zone is stored as NULL.
                String eventDate2 = value2.timeZone == null ? null : value2.timeZone.getId();
                if (eventDate2 == null) {
                    statement.bindNull(6);
                    return;
                } else {
                    statement.bindText(eventDate2, 6);
                    return;
                }
        }
    }
}
