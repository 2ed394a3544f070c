/*
 * Holds the Room database and the SunEvent adapters for event writes, and batch-loads locations
 * for a set of ids into a LongSparseArray with one IN query.
 */
package com.gartetec.sunposition.persistence;

import androidx.collection.LongSparseArray;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import org.threeten.bp.ZoneId;

/**
 * The events DAO: the database with the insert and update adapters for SunEvent, and the fetch of
 * the locations that EventQuery attaches to each event.
 */
public final class EventDao
{
	public final RoomDatabase database;
	public final EntityInsertAdapter insertAdapter;
	public final EntityDeleteOrUpdateAdapter updateAdapter;

	public EventDao(final RoomDatabase _database)
	{
		database = _database;
		// Argument 0 selects the event variant of the shared adapter classes; LocationDao passes
		// 1.
		insertAdapter = new InsertAdapter(0);
		updateAdapter = new UpdateAdapter(0);
	}

	/** Replaces the null value of each key in the map with the location of that _id. */
	public final void fetchLocations(final SQLiteConnection connection, final LongSparseArray<SavedLocation> map)
	{
		// With no keys there is nothing to fetch, and no statement is prepared.
		if(map.isEmpty())
		{
			return;
		}
		final StringBuilder sql = new StringBuilder("SELECT `_id`,`name`,`notes`,`latitude`,`longitude`,`timezone` FROM `locations` WHERE `_id` IN (");
		// One placeholder is added per key, so three keys give IN (?,?,?).
		for(int i = 0; i < map.size(); i++)
		{
			sql.append(i == 0 ? "?" : ",?");
		}
		sql.append(")");
		final SQLiteStatement stmt = connection.prepare(sql.toString());
		try
		{
			for(int i = 0; i < map.size(); i++)
			{
				// SQLite placeholders are 1-based, so the key at index i binds to parameter i + 1.
				stmt.bindLong(i + 1, map.keyAt(i));
			}
			// The id column is looked up by name, while the other columns use fixed indices 1 to 5
			// that follow the SELECT order.
			final int idIndex = SQLiteStatementUtil.getColumnIndex(stmt, "_id");
			while(stmt.step())
			{
				final long key = stmt.getLong(idIndex);
				// Only keys already in the map are filled; an id with no matching row keeps its
				// existing value.
				if(map.containsKey(key))
				{
					// A stored zone string is parsed with ZoneId.of, which throws on an invalid
					// zone id.
					final String zone = stmt.isNull(5) ? null : stmt.getText(5);
					map.put(key, new SavedLocation(key, stmt.isNull(1) ? null : stmt.getText(1), stmt.isNull(2) ? null : stmt.getText(2),
						stmt.getDouble(3), stmt.getDouble(4), zone == null ? null : ZoneId.of(zone)));
				}
			}
		}
		finally
		{
			// The statement is closed even if a bind or a step throws.
			stmt.close();
		}
	}
}
