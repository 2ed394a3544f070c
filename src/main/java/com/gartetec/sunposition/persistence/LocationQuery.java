/*
 * Each branch prepares its own statement on the connection, binds key where the SQL has a
 * placeholder, and closes the statement in a finally block, so results are copied out before
 * close. Rows become SavedLocation objects with the timezone column turned back into a ZoneId. The
 * count branch returns a boxed Integer, the single read returns null when nothing matches, the
 * list read returns an ArrayList that is empty for an empty table, and the delete returns null.
 */
package com.gartetec.sunposition.persistence;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.jvm.functions.Function1;
import org.threeten.bp.ZoneId;

/**
 * Location reads and deletes by _id on the SQLiteConnection passed to invoke. Kind 0 counts matching
 * rows, kind 1 loads one SavedLocation, kind 3 loads all of them (key unused), and any other kind deletes.
 */
public final class LocationQuery implements Function1 {
    public final int kind;
    public final long key;

    public LocationQuery(int kind, long key) {
        this.kind = kind;
        this.key = key;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // _id is the only filter, so the count tells whether that id is present.
                SQLiteStatement _stmt = ((SQLiteConnection) obj).prepare("SELECT COUNT(_id) FROM locations WHERE _id = ?");
                try {
                    _stmt.bindLong(1, this.key);
                    // COUNT yields one row even when nothing matches, so this branch normally
                    // returns the count. The 0 below covers a statement that yields no row.
                    if (_stmt.step()) {
                        // Narrowed from long to int before boxing.
                        return Integer.valueOf((int) _stmt.getLong(0));
                    }
                    return 0;
                } finally {
                    _stmt.close();
                }
            case 1:
                SQLiteStatement _stmt2 = ((SQLiteConnection) obj).prepare("SELECT * FROM locations WHERE _id = ?");
                try {
                    _stmt2.bindLong(1, this.key);
                    int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt2, "_id");
                    int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt2, "name");
                    int _columnIndexOfNotes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt2, "notes");
                    int _columnIndexOfLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt2, "latitude");
                    int _columnIndexOfLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt2, "longitude");
                    int _columnIndexOfTimezone = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt2, "timezone");
                    // No row with that _id gives null, not an exception.
                    if (!_stmt2.step()) {
                        return null;
                    }
                    long _tmpId = _stmt2.getLong(_columnIndexOfId);
                    String _tmpName = _stmt2.isNull(_columnIndexOfName) ? null : _stmt2.getText(_columnIndexOfName);
                    String _tmpNotes = _stmt2.isNull(_columnIndexOfNotes) ? null : _stmt2.getText(_columnIndexOfNotes);
                    double _tmpLatitude = _stmt2.getDouble(_columnIndexOfLatitude);
                    double _tmpLongitude = _stmt2.getDouble(_columnIndexOfLongitude);
                    String _tmp = _stmt2.isNull(_columnIndexOfTimezone) ? null : _stmt2.getText(_columnIndexOfTimezone);
                    // A NULL timezone column gives a location with no zone. Otherwise the stored
                    // id goes to ZoneId.of.
                    return new SavedLocation(_tmpId, _tmpName, _tmpNotes, _tmpLatitude, _tmpLongitude, _tmp == null ? null : ZoneId.of(_tmp));
                } finally {
                    _stmt2.close();
                }
            case 3:
                SQLiteStatement _stmt4 = ((SQLiteConnection) obj).prepare("SELECT * FROM locations");
                try {
                    java.util.ArrayList _result = new java.util.ArrayList();
                    while (_stmt4.step()) {
                        // Column indexes are looked up by name on every row here, not once before
                        // the loop as in kind 1.
                        String _zone = _stmt4.isNull(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt4, "timezone")) ? null : _stmt4.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt4, "timezone"));
                        // ZoneId.of throws for an id it cannot parse or resolve, so one bad stored
                        // zone makes the whole list read fail.
                        _result.add(new SavedLocation(_stmt4.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt4, "_id")), _stmt4.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt4, "name")),
                            _stmt4.isNull(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt4, "notes")) ? null : _stmt4.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt4, "notes")),
                            _stmt4.getDouble(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt4, "latitude")), _stmt4.getDouble(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt4, "longitude")), _zone == null ? null : ZoneId.of(_zone)));
                    }
                    // Locations follow the order SQLite returns the rows in.
                    return _result;
                } finally {
                    _stmt4.close();
                }
            default:
                SQLiteStatement _stmt3 = ((SQLiteConnection) obj).prepare("DELETE FROM locations WHERE _id = ?");
                try {
                    _stmt3.bindLong(1, this.key);
                    // Returns null whether or not a row was deleted.
                    _stmt3.step();
                    return null;
                } finally {
                    _stmt3.close();
                }
        }
    }
}
