/*
 * Writes one SunEvent through the SQLiteConnection handed to invoke. Kind 0 inserts it and returns
 * the new rowid as a Long. Any other kind updates it through the dao's update adapter and returns
 * null. The insert prepares the same SQL text that InsertAdapter builds for kind 0 and binds
 * through that adapter, so the two column lists must stay identical.
 */
package com.gartetec.sunposition.persistence;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jdk7.AutoCloseableKt;

public final class EventInsert implements Function1 {
    public final int kind;
    public final EventDao dao;
    public final SunEvent event;

    public EventInsert(EventDao dao, SunEvent sunEvent, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.event = sunEvent;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Returned unchanged when the connection reports no changed rows after the insert.
        long rowId = -1;
        switch (this.kind) {
            case 0:
                SunEvent sunEvent = this.event;
                SQLiteConnection _connection = (SQLiteConnection) obj;
                InsertAdapter insertAdapter = (InsertAdapter) this.dao.insertAdapter;
                Intrinsics.checkNotNullParameter(_connection, "connection");
                // nullif sends an id of 0 as NULL, so an event that has not been saved yet is
                // inserted without an explicit 0 id.
                SQLiteStatement _stmt = _connection.prepare("INSERT OR ABORT INTO `events` (`_id`,`notes`,`locationId`,`date`,`celestialEventId`,`repeatMode`,`repeatDaysOfWeek`,`reminder`,`isAlarm`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)");
                try {
                    insertAdapter.bind(_stmt, sunEvent);
                    _stmt.step();
                } catch (Throwable th) {
                    // Closes the statement with the failure attached, then rethrows. A constraint
                    // conflict under OR ABORT reaches here from step.
                    AutoCloseableKt.closeFinally(_stmt, th);
                    throw th;
                }
                AutoCloseableKt.closeFinally(_stmt, null);
                if (androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection) != 0) {
                    SQLiteStatement _idStmt = _connection.prepare("SELECT last_insert_rowid()");
                    try {
                        _idStmt.step();
                        rowId = _idStmt.getLong(0);
                    } catch (Throwable th) {
                        AutoCloseableKt.closeFinally(_idStmt, th);
                        throw th;
                    }
                    // On success each statement is closed once here, after its result has been
                    // read.
                    AutoCloseableKt.closeFinally(_idStmt, null);
                }
                return rowId;
            default:
                SunEvent sunEvent2 = this.event;
                SQLiteConnection _connection2 = (SQLiteConnection) obj;
                ((UpdateAdapter) this.dao.updateAdapter).handle(_connection2, sunEvent2);
                return null;
        }
    }
}
