/*
 * Holds the database together with the location variants of the shared insert and update adapters.
 */
package com.gartetec.sunposition.persistence;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

/**
 * The locations DAO: the database with the insert and update adapters for SavedLocation. Reads,
 * writes and deletes run as LocationQuery / LocationSave through DBUtil.performBlocking.
 */
public final class LocationDao
{
	public final RoomDatabase database;
	public final EntityInsertAdapter insertAdapter;
	public final EntityDeleteOrUpdateAdapter updateAdapter;

	public LocationDao(final RoomDatabase _database)
	{
		database = _database;
		// Argument 1 selects the location variant of the adapter classes; EventDao passes 0.
		insertAdapter = new InsertAdapter(1);
		updateAdapter = new UpdateAdapter(1);
	}
}
