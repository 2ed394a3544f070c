/*
 * Each read runs its SELECT twice over one prepared statement. The first pass collects the
 * distinct non-null locationId values as keys of a LongSparseArray. The statement is then reset,
 * and the dao's fetchLocations gets the connection and that array. The second pass builds
 * EventWithLocation objects and takes each location from the same array by the row's locationId.
 * Single-row reads return null when no row matches, list reads return an empty list, and every
 * statement is closed in a finally block whether the branch returns or throws.
 */
package com.gartetec.sunposition.persistence;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.jvm.functions.Function1;
import androidx.collection.LongSparseArray;
import convert.Converters;
import org.threeten.bp.LocalDate;
import java.util.ArrayList;
import recurrence.RepeatMode;

/**
 * Runs one of three event reads on the SQLiteConnection passed to invoke. The kind field picks the
 * query and key is its bound parameter. Kind 0 and any unknown kind load one event by _id. Kind 1
 * loads every event whose locationId equals key, kind 3 every event (key unused). Kind 4 deletes
 * the event whose _id equals key.
 */
public final class EventQuery implements Function1 {
    public final int kind;
    /**
     * Supplies fetchLocations to the read branches; the delete branch never touches it.
     */
    public final EventDao dao;
    public final long key;

    public EventQuery(EventDao dao, long key, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.key = key;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        EventWithLocation eventWithLocation;
        SunEvent sunEvent;
        switch (this.kind) {
            case 0:
                long eventId = this.key;
                SQLiteConnection _connection = (SQLiteConnection) obj;
                EventDao _this = this.dao;
                SQLiteStatement _stmt = _connection.prepare("SELECT * FROM events WHERE _id = ?");
                try {
                    // The binding survives the reset below, so the same id still applies on the
                    // second pass.
                    _stmt.bindLong(1, eventId);
                    // Column positions are resolved by name once, before any row is stepped, so a
                    // column missing from the result throws here rather than mid-read.
                    int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
                    int _columnIndexOfNotes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notes");
                    int _columnIndexOfLocationId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "locationId");
                    int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
                    int _columnIndexOfCelestialEventId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "celestialEventId");
                    int _columnIndexOfRepeatMode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeatMode");
                    int _columnIndexOfRepeatDaysOfWeek = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeatDaysOfWeek");
                    int _columnIndexOfReminder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reminder");
                    int _columnIndexOfIsAlarm = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAlarm");
                    // Used as a key set first: each locationId is stored with a null value, so
                    // duplicates collapse before fetchLocations runs. For example, rows with
                    // locationIds 7, 7 and NULL leave the single key 7.
                    LongSparseArray<SavedLocation> _collectionLocation = new LongSparseArray<SavedLocation>();
                    // First pass reads only the locationId column; the other columns are decoded
                    // on the second pass.
                    while (_stmt.step()) {
                        Long _tmpKey = _stmt.isNull(_columnIndexOfLocationId) ? null : Long.valueOf(_stmt.getLong(_columnIndexOfLocationId));
                        if (_tmpKey != null) {
                            _collectionLocation.put(_tmpKey, null);
                        }
                    }
                    // Rewinds to the first row for the building pass and keeps the bound id.
                    _stmt.reset();
                    // The lookups below read this same array after the call, so whatever
                    // fetchLocations stores under a key becomes that event's location; a key left
                    // at null gives a null location.
                    _this.fetchLocations(_connection, _collectionLocation);
                    sunEvent = null;
                    EventWithLocation result = null;
                    // No matching row, so the method returns null rather than an empty wrapper.
                    if (!_stmt.step()) {
                        eventWithLocation = result;
                    } else {
                        // A SunEvent is built when at least one column is non-NULL. Only a row
                        // whose columns are all NULL leaves event null, and a wrapper is still
                        // returned for it.
                        if (!_stmt.isNull(_columnIndexOfId) || !_stmt.isNull(_columnIndexOfNotes) || !_stmt.isNull(_columnIndexOfLocationId) || !_stmt.isNull(_columnIndexOfDate) || !_stmt.isNull(_columnIndexOfCelestialEventId) || !_stmt.isNull(_columnIndexOfRepeatMode) || !_stmt.isNull(_columnIndexOfRepeatDaysOfWeek) || !_stmt.isNull(_columnIndexOfReminder) || !_stmt.isNull(_columnIndexOfIsAlarm)) {
                            // _id and locationId are read with getLong without a NULL check,
                            // unlike notes and date.
                            long _tmpId = _stmt.getLong(_columnIndexOfId);
                            String _tmpNotes = _stmt.isNull(_columnIndexOfNotes) ? null : _stmt.getText(_columnIndexOfNotes);
                            long _tmpLocationId = _stmt.getLong(_columnIndexOfLocationId);
                            String _tmp = _stmt.isNull(_columnIndexOfDate) ? null : _stmt.getText(_columnIndexOfDate);
                            // The stored date text, or null, goes to Converters.toEventDate; both
                            // adapters write this column as ISO_LOCAL_DATE text.
                            LocalDate _tmpDate = Converters.toEventDate(_tmp);
                            long _tmpCelestialEventId = _stmt.getLong(_columnIndexOfCelestialEventId);
                            // The adapters store the mode as its ordinal, or -1 when it is absent;
                            // Converters.toRepeatMode turns the int back into a mode.
                            RepeatMode _tmpRepeatMode = Converters.toRepeatMode((int) _stmt.getLong(_columnIndexOfRepeatMode));
                            // Narrowed from the stored 64-bit value to int, so bits above 31 are
                            // dropped.
                            int _tmpRepeatDaysOfWeek = (int) _stmt.getLong(_columnIndexOfRepeatDaysOfWeek);
                            long _tmpReminder = _stmt.getLong(_columnIndexOfReminder);
                            // Any nonzero stored value reads as true: 1 gives true and 0 gives
                            // false.
                            sunEvent = new SunEvent(_tmpId, _tmpNotes, _tmpLocationId, _tmpDate, _tmpCelestialEventId, _tmpRepeatMode, _tmpRepeatDaysOfWeek, _tmpReminder, ((int) _stmt.getLong(_columnIndexOfIsAlarm)) != 0);
                        }
                        SunEvent resultSunEvent = sunEvent;
                        // A NULL locationId gives a null location without touching the array.
                        SavedLocation resultSavedLocation = (_stmt.isNull(_columnIndexOfLocationId) ? null : Long.valueOf(_stmt.getLong(_columnIndexOfLocationId))) != null ? (SavedLocation) _collectionLocation.get(_stmt.getLong(_columnIndexOfLocationId)) : null;
                        EventWithLocation eventWithLocation2 = new EventWithLocation();
                        eventWithLocation2.event = resultSunEvent;
                        eventWithLocation2.location = resultSavedLocation;
                        result = eventWithLocation2;
                        eventWithLocation = result;
                    }
                    return eventWithLocation;
                } finally {
                    // Runs after the return value is computed, so the wrapper is complete before
                    // the statement is closed.
                    _stmt.close();
                }
            case 4: {
                // Returns null whether or not a row matched; the number of deleted rows is not
                // reported.
                SQLiteStatement _stmt4 = ((SQLiteConnection) obj).prepare("DELETE FROM events WHERE _id = ?");
                try {
                    _stmt4.bindLong(1, this.key);
                    _stmt4.step();
                    return null;
                } finally {
                    _stmt4.close();
                }
            }
            case 1:
            case 3:
                long locationId = this.key;
                SQLiteConnection _connection2 = (SQLiteConnection) obj;
                EventDao _this2 = this.dao;
                // The unfiltered query has no placeholder, so kind 3 skips the bind below.
                SQLiteStatement _stmt2 = _connection2.prepare(this.kind == 3 ? "SELECT * FROM events" : "SELECT * FROM events WHERE locationId = ?");
                try {
                    if (this.kind != 3) {
                        _stmt2.bindLong(1, locationId);
                    }
                    int _columnIndexOfId2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt2, "_id");
                    int _columnIndexOfNotes2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt2, "notes");
                    int _columnIndexOfLocationId2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt2, "locationId");
                    int _columnIndexOfDate2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt2, "date");
                    int _columnIndexOfCelestialEventId2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt2, "celestialEventId");
                    int _columnIndexOfRepeatMode2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt2, "repeatMode");
                    int _columnIndexOfRepeatDaysOfWeek2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt2, "repeatDaysOfWeek");
                    int _columnIndexOfReminder2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt2, "reminder");
                    int _columnIndexOfIsAlarm2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt2, "isAlarm");
                    LongSparseArray<SavedLocation> _collectionLocation2 = new LongSparseArray<SavedLocation>();
                    // The same two passes as the single-row read: keys first, then fetchLocations,
                    // then a second pass that builds each item.
                    while (_stmt2.step()) {
                        Long _tmpKey2 = _stmt2.isNull(_columnIndexOfLocationId2) ? null : Long.valueOf(_stmt2.getLong(_columnIndexOfLocationId2));
                        if (_tmpKey2 != null) {
                            _collectionLocation2.put(_tmpKey2, null);
                        }
                    }
                    _stmt2.reset();
                    _this2.fetchLocations(_connection2, _collectionLocation2);
                    // Stays empty when no row matched, so callers get an empty list, never null.
                    ArrayList result2 = new ArrayList();
                    while (_stmt2.step()) {
                        sunEvent = null;
                        // Every row adds an item, and its event is null only when all of the row's
                        // columns are NULL.
                        if (!_stmt2.isNull(_columnIndexOfId2) || !_stmt2.isNull(_columnIndexOfNotes2) || !_stmt2.isNull(_columnIndexOfLocationId2) || !_stmt2.isNull(_columnIndexOfDate2) || !_stmt2.isNull(_columnIndexOfCelestialEventId2) || !_stmt2.isNull(_columnIndexOfRepeatMode2) || !_stmt2.isNull(_columnIndexOfRepeatDaysOfWeek2) || !_stmt2.isNull(_columnIndexOfReminder2) || !_stmt2.isNull(_columnIndexOfIsAlarm2)) {
                            long _tmpId = _stmt2.getLong(_columnIndexOfId2);
                            String _tmpNotes = _stmt2.isNull(_columnIndexOfNotes2) ? null : _stmt2.getText(_columnIndexOfNotes2);
                            long _tmpLocationId = _stmt2.getLong(_columnIndexOfLocationId2);
                            String _tmp = _stmt2.isNull(_columnIndexOfDate2) ? null : _stmt2.getText(_columnIndexOfDate2);
                            LocalDate _tmpDate = Converters.toEventDate(_tmp);
                            long _tmpCelestialEventId = _stmt2.getLong(_columnIndexOfCelestialEventId2);
                            RepeatMode _tmpRepeatMode = Converters.toRepeatMode((int) _stmt2.getLong(_columnIndexOfRepeatMode2));
                            int _tmpRepeatDaysOfWeek = (int) _stmt2.getLong(_columnIndexOfRepeatDaysOfWeek2);
                            long _tmpReminder = _stmt2.getLong(_columnIndexOfReminder2);
                            sunEvent = new SunEvent(_tmpId, _tmpNotes, _tmpLocationId, _tmpDate, _tmpCelestialEventId, _tmpRepeatMode, _tmpRepeatDaysOfWeek, _tmpReminder, ((int) _stmt2.getLong(_columnIndexOfIsAlarm2)) != 0);
                        }
                        SunEvent resultSunEvent2 = sunEvent;
                        // As in the single-row read, a NULL locationId gives a null location.
                        SavedLocation values = (_stmt2.isNull(_columnIndexOfLocationId2) ? null : Long.valueOf(_stmt2.getLong(_columnIndexOfLocationId2))) != null ? (SavedLocation) _collectionLocation2.get(_stmt2.getLong(_columnIndexOfLocationId2)) : null;
                        EventWithLocation _item = new EventWithLocation();
                        _item.event = resultSunEvent2;
                        _item.location = values;
                        // Items follow the order SQLite returns the rows in; the query has no
                        // ORDER BY, so that order is not fixed.
                        result2.add(_item);
                    }
                    return result2;
                } finally {
                    _stmt2.close();
                }
            default:
                // Kind 2 and any other value besides 0, 1, 3 and 4 run this by-id read, which
                // matches kind 0 step for step.
                long requestedId = this.key;
                SQLiteConnection _connection3 = (SQLiteConnection) obj;
                EventDao _this3 = this.dao;
                // Only dereferences dao, so a null dao throws NullPointerException before anything
                // is prepared.
                _this3.getClass();
                SQLiteStatement _stmt3 = _connection3.prepare("SELECT * FROM events WHERE _id = ?");
                try {
                    _stmt3.bindLong(1, requestedId);
                    int _columnIndexOfId3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt3, "_id");
                    int _columnIndexOfNotes3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt3, "notes");
                    int _columnIndexOfLocationId3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt3, "locationId");
                    int _columnIndexOfDate3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt3, "date");
                    int _columnIndexOfCelestialEventId3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt3, "celestialEventId");
                    int _columnIndexOfRepeatMode3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt3, "repeatMode");
                    int _columnIndexOfRepeatDaysOfWeek3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt3, "repeatDaysOfWeek");
                    int _columnIndexOfReminder3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt3, "reminder");
                    int _columnIndexOfIsAlarm3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt3, "isAlarm");
                    LongSparseArray<SavedLocation> _collectionLocation3 = new LongSparseArray<SavedLocation>();
                    while (_stmt3.step()) {
                        Long _tmpKey3 = _stmt3.isNull(_columnIndexOfLocationId3) ? null : Long.valueOf(_stmt3.getLong(_columnIndexOfLocationId3));
                        if (_tmpKey3 != null) {
                            _collectionLocation3.put(_tmpKey3, null);
                        }
                    }
                    // Rewinds for the building pass and keeps the bound id, as in kind 0.
                    _stmt3.reset();
                    _this3.fetchLocations(_connection3, _collectionLocation3);
                    sunEvent = null;
                    EventWithLocation result3 = null;
                    // No match returns null, as in kind 0.
                    if (!_stmt3.step()) {
                        eventWithLocation = result3;
                    } else {
                        if (!_stmt3.isNull(_columnIndexOfId3) || !_stmt3.isNull(_columnIndexOfNotes3) || !_stmt3.isNull(_columnIndexOfLocationId3) || !_stmt3.isNull(_columnIndexOfDate3) || !_stmt3.isNull(_columnIndexOfCelestialEventId3) || !_stmt3.isNull(_columnIndexOfRepeatMode3) || !_stmt3.isNull(_columnIndexOfRepeatDaysOfWeek3) || !_stmt3.isNull(_columnIndexOfReminder3) || !_stmt3.isNull(_columnIndexOfIsAlarm3)) {
                            long _tmpId2 = _stmt3.getLong(_columnIndexOfId3);
                            String _tmpNotes2 = _stmt3.isNull(_columnIndexOfNotes3) ? null : _stmt3.getText(_columnIndexOfNotes3);
                            long _tmpLocationId2 = _stmt3.getLong(_columnIndexOfLocationId3);
                            String _tmp2 = _stmt3.isNull(_columnIndexOfDate3) ? null : _stmt3.getText(_columnIndexOfDate3);
                            LocalDate _tmpDate2 = Converters.toEventDate(_tmp2);
                            long _tmpCelestialEventId2 = _stmt3.getLong(_columnIndexOfCelestialEventId3);
                            RepeatMode _tmpRepeatMode2 = Converters.toRepeatMode((int) _stmt3.getLong(_columnIndexOfRepeatMode3));
                            int _tmpRepeatDaysOfWeek2 = (int) _stmt3.getLong(_columnIndexOfRepeatDaysOfWeek3);
                            long _tmpReminder2 = _stmt3.getLong(_columnIndexOfReminder3);
                            sunEvent = new SunEvent(_tmpId2, _tmpNotes2, _tmpLocationId2, _tmpDate2, _tmpCelestialEventId2, _tmpRepeatMode2, _tmpRepeatDaysOfWeek2, _tmpReminder2, ((int) _stmt3.getLong(_columnIndexOfIsAlarm3)) != 0);
                        }
                        SunEvent resultSunEvent3 = sunEvent;
                        SavedLocation resultSavedLocation2 = (_stmt3.isNull(_columnIndexOfLocationId3) ? null : Long.valueOf(_stmt3.getLong(_columnIndexOfLocationId3))) != null ? (SavedLocation) _collectionLocation3.get(_stmt3.getLong(_columnIndexOfLocationId3)) : null;
                        EventWithLocation eventWithLocation3 = new EventWithLocation();
                        eventWithLocation3.event = resultSunEvent3;
                        eventWithLocation3.location = resultSavedLocation2;
                        result3 = eventWithLocation3;
                        eventWithLocation = result3;
                    }
                    return eventWithLocation;
                } finally {
                    _stmt3.close();
                }
        }
    }
}
