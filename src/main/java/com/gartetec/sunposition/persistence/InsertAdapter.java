/*
 * Binds a SunEvent (kind 0) or a SavedLocation (any other kind) to Room's insert statement, whose
 * SQL createQuery supplies for the same kind. Each bind call writes every placeholder in
 * column-list order: nine for events and six for locations. Nulls become SQL NULL, and dates,
 * repeat modes, booleans and zones are turned into storable text or integers.
 */
package com.gartetec.sunposition.persistence;

import androidx.sqlite.SQLiteStatement;
import org.threeten.bp.format.DateTimeFormatter;
import recurrence.RepeatMode;
import org.threeten.bp.LocalDate;

public final class InsertAdapter extends androidx.room.EntityInsertAdapter {
    /**
     * Fixed at construction. It must match the object type given to bind, or the cast there throws
     * ClassCastException.
     */
    public final int kind;

    public InsertAdapter(int kind) {
        super();
        this.kind = kind;
    }

    @Override // androidx.room.EntityInsertAdapter
    protected final String createQuery() {
        switch (this.kind) {
            case 0:
                // nullif(?, 0) stores an id of 0 as NULL. EventInsert prepares this same text
                // itself, so a column change must be made in both places.
                return "INSERT OR ABORT INTO `events` (`_id`,`notes`,`locationId`,`date`,`celestialEventId`,`repeatMode`,`repeatDaysOfWeek`,`reminder`,`isAlarm`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            default:
                // LocationSave prepares this same text itself and binds through this adapter.
                return "INSERT OR ABORT INTO `locations` (`_id`,`name`,`notes`,`latitude`,`longitude`,`timezone`) VALUES (nullif(?, 0),?,?,?,?,?)";
        }
    }

    @Override // androidx.room.EntityInsertAdapter
    public final void bind(SQLiteStatement statement, Object obj) {
        String dateText;
        switch (this.kind) {
            case 0:
                SunEvent value = (SunEvent) obj;
                statement.bindLong(1, value.id);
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
                    // ISO_LOCAL_DATE writes year, month and day separated by dashes, the text the
                    // read side passes to Converters.toEventDate.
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
                // A mode is stored by ordinal, so reordering the RepeatMode constants changes what
                // stored rows mean. A null mode becomes -1; for example, the third constant is
                // stored as 2.
                statement.bindLong(6, repeatModeOrdinal == null ? -1 : repeatModeOrdinal.intValue());
                statement.bindLong(7, value.repeatDaysOfWeek);
                statement.bindLong(8, value.reminder);
                // Stored as 1 or 0; the read side treats any nonzero value as true.
                statement.bindLong(9, value.isAlarm ? 1 : 0);
                return;
            default:
                SavedLocation value2 = (SavedLocation) obj;
                // locationId fills _id, where nullif turns 0 into NULL.
                statement.bindLong(1, value2.locationId);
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
                // The zone is stored by its id, and LocationQuery rebuilds it with ZoneId.of.
                // A null zone is stored as NULL.
                String zoneId = value2.timeZone == null ? null : value2.timeZone.getId();
                if (zoneId == null) {
                    statement.bindNull(6);
                    return;
                } else {
                    statement.bindText(6, zoneId);
                    return;
                }
        }
    }
}
