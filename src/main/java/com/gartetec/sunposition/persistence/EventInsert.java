package com.gartetec.sunposition.persistence;

import callback.ValueFormatter;
import checks.IntrinsicChecks;
import database.DbConnection;
import database.DbStatement;
import io.Closeables;

/**
 * Writes one event. Kind 0 inserts it and returns the new row id as a Long. Any other kind updates
 * it through the update adapter and returns null.
 */
public final class EventInsert implements ValueFormatter {
    public final int kind;
    public final PresenterViewModelFactory dao;
    public final SunEvent event;

    public EventInsert(PresenterViewModelFactory presenterViewModelFactory, SunEvent sunEvent, int kind) {
        this.kind = kind;
        this.dao = presenterViewModelFactory;
        this.event = sunEvent;
    }

    @Override // callback.ValueFormatter
    public final Object apply(Object obj) {
        long rowId = -1;
        switch (this.kind) {
            case 0:
                SunEvent sunEvent = this.event;
                DbConnection _connection = (DbConnection) obj;
                InsertAdapter insertAdapter = (InsertAdapter) this.dao.insertAdapter;
                IntrinsicChecks.checkParameterNotNull("connection", _connection);
                // nullif binds an id of 0 as NULL, so an id of 0 on a SunEvent means it has no
                // stored id yet.
                DbStatement _stmt = _connection.prepare("INSERT OR ABORT INTO `events` (`_id`,`notes`,`locationId`,`date`,`celestialEventId`,`repeatMode`,`repeatDaysOfWeek`,`reminder`,`isAlarm`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)");
                try {
                    insertAdapter.bind(_stmt, sunEvent);
                    _stmt.step();
                } catch (Throwable th) {
                    // Closes the statement, then rethrows the original failure.
                    Closeables.closeFinally(_stmt, th);
                    throw th;
                }
                Closeables.closeFinally(_stmt, null);
                // When this returns 0 the id is never queried, and -1 is returned.
                if (com.bumptech.glide.d_2.i(_connection) != 0) {
                    // Must run on the same connection, after the insert statement is closed.
                    DbStatement _idStmt = _connection.prepare("SELECT last_insert_rowid()");
                    try {
                        _idStmt.step();
                        rowId = _idStmt.getLong(0);
                    } catch (Throwable th) {
                        Closeables.closeFinally(_idStmt, th);
                        throw th;
                    }
                    Closeables.closeFinally(_idStmt, null);
                }
                return rowId;
            default:
                SunEvent sunEvent2 = this.event;
                DbConnection _connection2 = (DbConnection) obj;
                ((UpdateAdapter) this.dao.updateAdapter).handle(_connection2, sunEvent2);
                return null;
        }
    }
}
