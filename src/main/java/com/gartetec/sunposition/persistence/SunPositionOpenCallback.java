/*
 * Acts as the Room open delegate for schema version 9. It creates or drops the locations and
 * events tables, records the identity hash in room_master_table and starts invalidation tracking
 * on each open. Validation checks locations first and reads events only if locations matches, so a
 * failure names one table. Before migrations it drops FTS sync triggers, while onCreate and
 * onPostMigrate do nothing.
 */
package com.gartetec.sunposition.persistence;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;


import java.util.HashMap;
import java.util.HashSet;

public final class SunPositionOpenCallback extends RoomOpenDelegate
{
	/**
	 * Used only in onOpen to start invalidation tracking.
	 */
	public final SunPositionDatabase_Impl database;

	public SunPositionOpenCallback(final SunPositionDatabase_Impl db)
	{
		// The first string is the same value that createAllTables writes as identity_hash, so the
		// two must change together.
		super(9, "383a3a7105b0e1e937f757307fb2e744",
			  "444c6caf7759a038c1e92214097beac3"
			  );
		database = db;
	}

	@Override
	public final void createAllTables(final SQLiteConnection _connection)
	{
		// IF NOT EXISTS leaves existing tables untouched. The columns here must stay in step with
		// the specs in onValidateSchema.
		SQLite.execSQL(_connection,
			"CREATE TABLE IF NOT EXISTS `locations` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `notes` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `timezone` TEXT)");
		SQLite.execSQL(_connection,
			"CREATE TABLE IF NOT EXISTS `events` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notes` TEXT, `locationId` INTEGER NOT NULL, `date` TEXT, `celestialEventId` INTEGER NOT NULL, `repeatMode` INTEGER NOT NULL, `repeatDaysOfWeek` INTEGER NOT NULL DEFAULT 0, `reminder` INTEGER NOT NULL, `isAlarm` INTEGER NOT NULL)");
		SQLite.execSQL(_connection,
			"CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
		// The fixed id 42 with INSERT OR REPLACE keeps a single identity row, overwritten each
		// time tables are created.
		SQLite.execSQL(_connection,
			"INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '383a3a7105b0e1e937f757307fb2e744')");
	}

	@Override
	public final void dropAllTables(final SQLiteConnection _connection)
	{
		// Drops only the two data tables; room_master_table is left in place.
		SQLite.execSQL(_connection,"DROP TABLE IF EXISTS `locations`");
		SQLite.execSQL(_connection,"DROP TABLE IF EXISTS `events`");
	}

	@Override
	public final void onCreate(final SQLiteConnection _connection)
	{
	}

	@Override
	public final void onOpen(final SQLiteConnection _connection)
	{
		// Runs on every open so the database's invalidation tracker is set up on this connection.
		database.initInvalidationTracker(_connection);
	}

	@Override
	public final void onPostMigrate(final SQLiteConnection _connection)
	{
	}

	@Override
	public final void onPreMigrate(final SQLiteConnection _connection)
	{
		// Runs before any migration step.
		DBUtil.dropFtsSyncTriggers(_connection);
	}

	// Compares the expected table layouts with the ones found in the database.
	@Override
	public final RoomOpenDelegate.ValidationResult onValidateSchema(final SQLiteConnection _connection)
	{
		RoomOpenDelegate.ValidationResult result;

		// Keys are column names; the whole TableInfo, these maps included, is compared with what
		// TableInfo.read finds.
		HashMap locationColumns = new HashMap(6);
		// The third argument is true exactly for the NOT NULL columns of the CREATE TABLE in createAllTables,
		// and only _id has 1 as the fourth.
		locationColumns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
		locationColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
		locationColumns.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, 1));
		locationColumns.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
		locationColumns.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
		locationColumns.put("timezone", new TableInfo.Column("timezone", "TEXT", false, 0, null, 1));

		// The empty sets expect no foreign keys on locations.
		final HashSet locationForeignKeys = new HashSet(0);

		// The empty sets expect no indices on locations.
		final HashSet locationIndices = new HashSet(0);

		final TableInfo expectedLocations = new TableInfo("locations", locationColumns, locationForeignKeys, locationIndices);
		final TableInfo foundLocations = TableInfo.read(_connection, "locations");
		// A mismatch returns false with both layouts in the message and skips the events check
		// entirely.
		if(!expectedLocations.equals(foundLocations))
		{
			result = new RoomOpenDelegate.ValidationResult(false,
						"locations(com.gartetec.sunposition.persistence.SavedLocationEntity).\n Expected:\n"
						+ expectedLocations
						+ "\n Found:\n" + foundLocations
						);
		}
		else
		{
			// Sized for the nine event columns declared below.
			final HashMap eventColumns = new HashMap(9);
			eventColumns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
			eventColumns.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, 1));
			eventColumns.put("locationId", new TableInfo.Column("locationId", "INTEGER", true, 0, null, 1));
			eventColumns.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
			eventColumns.put(
					"celestialEventId",
					new TableInfo.Column("celestialEventId", "INTEGER", true, 0, null, 1)
			);
			eventColumns.put("repeatMode", new TableInfo.Column("repeatMode", "INTEGER", true, 0, null, 1));
			// The only column with a default, "0", as created in createAllTables and by migration index 7.
			eventColumns.put(
					"repeatDaysOfWeek",
					new TableInfo.Column("repeatDaysOfWeek", "INTEGER", true, 0, "0", 1)
			);
			eventColumns.put("reminder", new TableInfo.Column("reminder", "INTEGER", true, 0, null, 1));
			eventColumns.put("isAlarm", new TableInfo.Column("isAlarm", "INTEGER", true, 0, null, 1));

			final HashSet eventForeignKeys = new HashSet(0);

			final HashSet eventIndices = new HashSet(0);

			final TableInfo expectedEvents = new TableInfo("events", eventColumns, eventForeignKeys, eventIndices);
			// Reached only when locations already matched.
			final TableInfo foundEvents = TableInfo.read(_connection, "events");
			if(!expectedEvents.equals(foundEvents))
			{
				// The message starts with the table name so the failing table is clear.
				result = new RoomOpenDelegate.ValidationResult(false,
					"events(com.gartetec.sunposition.persistence.EventEntity).\n Expected:\n"
						+ expectedEvents + "\n Found:\n" + foundEvents
				);
			}
			else
			{
				// Valid only when both tables match; the message is null.
				result = new RoomOpenDelegate.ValidationResult(true, null);
			}
		}
		return result;
	}

}
