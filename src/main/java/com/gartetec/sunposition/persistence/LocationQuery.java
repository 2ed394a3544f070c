package com.gartetec.sunposition.persistence;

import callback.ValueFormatter;
import database.DbConnection;
import database.DbStatement;
import time.SystemZone;
import app.map.MapUtils;

/**
 * Location reads and deletes by _id on the DbConnection passed to apply. Kind 0 counts matching
 * rows, kind 1 loads one SavedLocation, and any other kind deletes.
 */
public final class LocationQuery implements ValueFormatter {
    public final int kind;
    public final long key;

    public LocationQuery(int kind, long key) {
        this.kind = kind;
        this.key = key;
    }

    @Override // callback.ValueFormatter
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                DbStatement _stmt = ((DbConnection) obj).prepare("SELECT COUNT(_id) FROM locations WHERE _id = ?");
                try {
                    _stmt.bindLong(1, this.key);
                    // COUNT yields one row, so the 0 fallback is reached only if step() reports
                    // none. The result is an Integer either way.
                    if (_stmt.step()) {
                        return Integer.valueOf((int) _stmt.getLong(0));
                    }
                    return 0;
                } finally {
                    _stmt.close();
                }
            case 1:
                DbStatement _stmt2 = ((DbConnection) obj).prepare("SELECT * FROM locations WHERE _id = ?");
                try {
                    _stmt2.bindLong(1, this.key);
                    int _columnIndexOfId = MapUtils.getColumnIndexOrThrow(_stmt2, "_id");
                    int _columnIndexOfName = MapUtils.getColumnIndexOrThrow(_stmt2, "name");
                    int _columnIndexOfNotes = MapUtils.getColumnIndexOrThrow(_stmt2, "notes");
                    int _columnIndexOfLatitude = MapUtils.getColumnIndexOrThrow(_stmt2, "latitude");
                    int _columnIndexOfLongitude = MapUtils.getColumnIndexOrThrow(_stmt2, "longitude");
                    int _columnIndexOfTimezone = MapUtils.getColumnIndexOrThrow(_stmt2, "timezone");
                    // No match returns null. Only the first row is read.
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
                    // id goes to SystemZone.of.
                    return new SavedLocation(_tmpId, _tmpName, _tmpNotes, _tmpLatitude, _tmpLongitude, _tmp == null ? null : SystemZone.of(_tmp));
                } finally {
                    _stmt2.close();
                }
            default:
                DbStatement _stmt3 = ((DbConnection) obj).prepare("DELETE FROM locations WHERE _id = ?");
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
