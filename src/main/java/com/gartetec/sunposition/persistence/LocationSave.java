package com.gartetec.sunposition.persistence;

import callback.ValueFormatter;
import checks.IntrinsicChecks;
import database.DbConnection;
import database.DbStatement;
import io.Closeables;

/**
 * Writes one SavedLocation. Kind 0 inserts it and any other kind updates it. Both return null, so
 * an insert does not report its new row id.
 */
public final class LocationSave implements ValueFormatter {
    public final int kind;
    public final AdapterHolder adapters;
    public final SavedLocation location;

    public LocationSave(AdapterHolder adapterHolder, SavedLocation savedLocation, int kind) {
        this.kind = kind;
        this.adapters = adapterHolder;
        this.location = savedLocation;
    }

    @Override // callback.ValueFormatter
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                SavedLocation savedLocation = this.location;
                DbConnection _connection = (DbConnection) obj;
                InsertAdapter insertAdapter = (InsertAdapter) this.adapters.insertAdapter;
                IntrinsicChecks.checkParameterNotNull("connection", _connection);
                // As with event inserts, an id of 0 is bound as NULL through nullif.
                DbStatement _stmt = _connection.prepare("INSERT OR ABORT INTO `locations` (`_id`,`name`,`notes`,`latitude`,`longitude`,`timezone`) VALUES (nullif(?, 0),?,?,?,?,?)");
                try {
                    insertAdapter.bind(_stmt, savedLocation);
                    _stmt.step();
                } catch (Throwable th) {
                    // Closes the statement, then rethrows the original failure.
                    Closeables.closeFinally(_stmt, th);
                    throw th;
                }
                Closeables.closeFinally(_stmt, null);
                return null;
            default:
                SavedLocation savedLocation2 = this.location;
                DbConnection _connection2 = (DbConnection) obj;
                ((UpdateAdapter) this.adapters.updateAdapter).handle(_connection2, savedLocation2);
                return null;
        }
    }
}
