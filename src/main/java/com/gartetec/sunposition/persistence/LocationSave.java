/*
 * Writes one SavedLocation through the SQLiteConnection passed to invoke. Kind 0 inserts it with
 * the dao's insert adapter, any other kind updates it through the dao's update adapter, and both
 * return null.
 */
package com.gartetec.sunposition.persistence;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jdk7.AutoCloseableKt;

public final class LocationSave implements Function1 {
    public final int kind;
    public final LocationDao dao;
    public final SavedLocation location;

    public LocationSave(LocationDao dao, SavedLocation savedLocation, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.location = savedLocation;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                SavedLocation savedLocation = this.location;
                SQLiteConnection _connection = (SQLiteConnection) obj;
                InsertAdapter insertAdapter = (InsertAdapter) this.dao.insertAdapter;
                Intrinsics.checkNotNullParameter(_connection, "connection");
                // Same text as InsertAdapter's location query, so an id of 0 is sent as NULL.
                // Unlike the event insert, no rowid is read back, so callers do not learn the new
                // id here.
                SQLiteStatement _stmt = _connection.prepare("INSERT OR ABORT INTO `locations` (`_id`,`name`,`notes`,`latitude`,`longitude`,`timezone`) VALUES (nullif(?, 0),?,?,?,?,?)");
                try {
                    insertAdapter.bind(_stmt, savedLocation);
                    _stmt.step();
                } catch (Throwable th) {
                    // Closes the statement with the failure attached, then rethrows; on success
                    // the statement is closed just below.
                    AutoCloseableKt.closeFinally(_stmt, th);
                    throw th;
                }
                AutoCloseableKt.closeFinally(_stmt, null);
                return null;
            default:
                SavedLocation savedLocation2 = this.location;
                SQLiteConnection _connection2 = (SQLiteConnection) obj;
                ((UpdateAdapter) this.dao.updateAdapter).handle(_connection2, savedLocation2);
                return null;
        }
    }
}
