/*
 * Binds a SunEvent (kind 0) or a SavedLocation (any other kind) to the Room update-by-id statement
 * that createQuery supplies. SET values are bound in the same order and with the same conversions
 * as InsertAdapter. The row's own id is bound again as the final WHERE parameter. EventInsert and
 * LocationSave reach this class through the base class's handle method.
 */
package com.gartetec.sunposition.persistence;

import androidx.sqlite.SQLiteStatement;
import org.threeten.bp.format.DateTimeFormatter;
import recurrence.RepeatMode;
import org.threeten.bp.LocalDate;

public final class UpdateAdapter extends androidx.room.EntityDeleteOrUpdateAdapter {
    /**
     * Must match the object passed to bind; a mismatch fails at the cast.
     */
    public final int kind;

    public UpdateAdapter(int kind) {
        super();
        this.kind = kind;
    }

    @Override // androidx.room.EntityDeleteOrUpdateAdapter
    protected final void bind(SQLiteStatement statement, Object obj) {
        String dateText;
        switch (this.kind) {
            case 0:
                SunEvent value = (SunEvent) obj;
                long _tmp = value.id;
                // Bound to both SET _id and WHERE _id, so an update never changes a row's id.
                statement.bindLong(1, _tmp);
                String notes = value.notes;
                if (notes == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, notes);
                }
                statement.bindLong(3, value.locationId);
                LocalDate eventDate = value.date;
                if (eventDate == null) {
                    dateText = null;
                } else {
                    dateText = DateTimeFormatter.ISO_LOCAL_DATE.format(eventDate);
                }
                if (dateText == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, dateText);
                }
                statement.bindLong(5, value.celestialEventId);
                RepeatMode repeatMode = value.repeatMode;
                Integer repeatModeOrdinal = null;
                if (repeatMode != null) {
                    repeatModeOrdinal = Integer.valueOf(repeatMode.ordinal());
                }
                // Same encoding as the insert: the ordinal, or -1 for a null mode.
                statement.bindLong(6, repeatModeOrdinal == null ? -1 : repeatModeOrdinal.intValue());
                statement.bindLong(7, value.repeatDaysOfWeek);
                statement.bindLong(8, value.reminder);
                statement.bindLong(9, value.isAlarm ? 1 : 0);
                // The tenth parameter is the WHERE clause. If no row has this id, the update
                // changes nothing and raises no error.
                statement.bindLong(10, _tmp);
                return;
            default:
                SavedLocation value2 = (SavedLocation) obj;
                long _tmp2 = value2.locationId;
                statement.bindLong(1, _tmp2);
                String name = value2.name;
                if (name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, name);
                }
                String locationNotes = value2.notes;
                if (locationNotes == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, locationNotes);
                }
                statement.bindDouble(4, value2.latitude);
                statement.bindDouble(5, value2.longitude);
                // The zone is stored as its id text, or NULL when absent, as in the insert.
                String zoneId = value2.timeZone == null ? null : value2.timeZone.getId();
                if (zoneId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, zoneId);
                }
                // The seventh parameter, the WHERE _id, repeats the location id bound first.
                statement.bindLong(7, _tmp2);
                return;
        }
    }

    @Override // androidx.room.EntityDeleteOrUpdateAdapter
    protected final String createQuery() {
        switch (this.kind) {
            case 0:
                // This column order fixes bind positions 1 to 10 used above.
                return "UPDATE OR ABORT `events` SET `_id` = ?,`notes` = ?,`locationId` = ?,`date` = ?,`celestialEventId` = ?,`repeatMode` = ?,`repeatDaysOfWeek` = ?,`reminder` = ?,`isAlarm` = ? WHERE `_id` = ?";
            default:
                // Positions 1 to 7, with WHERE _id last.
                return "UPDATE OR ABORT `locations` SET `_id` = ?,`name` = ?,`notes` = ?,`latitude` = ?,`longitude` = ?,`timezone` = ? WHERE `_id` = ?";
        }
    }
}
