package com.gartetec.sunposition.persistence;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;


import java.util.HashMap;
import java.util.HashSet;

/**
 * Creates, drops and checks the locations and events tables.
 */
public final class SunPositionOpenCallback extends RoomOpenDelegate
{
	public final SunPositionDatabase_Impl database;

	public SunPositionOpenCallback(final SunPositionDatabase_Impl db)
	{
		// The first string is the same value that createAllTables writes as identity_hash, so the
		// two must change together.
		super(9, "383a3a7105b0e1e937f757307fb2e744",
			  "44402fa8dca46fb4a6913bc757c12b2e"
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
		// The fixed id 42 with INSERT OR REPLACE keeps a single row, overwritten on each call.
		SQLite.execSQL(_connection,
			"INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '383a3a7105b0e1e937f757307fb2e744')");
	}

	@Override
	public final void dropAllTables(final SQLiteConnection _connection)
	{
		// Only the two data tables are dropped; room_master_table stays.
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
		database.initInvalidationTracker(_connection);
	}

	@Override
	public final void onPostMigrate(final SQLiteConnection _connection)
	{
	}

	@Override
	public final void onPreMigrate(final SQLiteConnection _connection)
	{
		DBUtil.dropFtsSyncTriggers(_connection);
	}

	// Compares the expected table layouts with the ones found in the database.
	@Override
	public final RoomOpenDelegate.ValidationResult onValidateSchema(final SQLiteConnection database)
	{
		RoomOpenDelegate.ValidationResult sVar;

		HashMap hashMap = new HashMap(6);
		// The third argument is true exactly for the NOT NULL columns of the CREATE TABLE in createAllTables,
		// and only _id has 1 as the fourth.
		hashMap.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
		hashMap.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
		hashMap.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, 1));
		hashMap.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
		hashMap.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
		hashMap.put("timezone", new TableInfo.Column("timezone", "TEXT", false, 0, null, 1));

		final HashSet hashSet = new HashSet(0);

		final HashSet hashSet2 = new HashSet(0);

		final TableInfo fVar = new TableInfo("locations", hashMap, hashSet, hashSet2);
		final TableInfo readTableInfo = TableInfo.read(database, "locations");
		// A mismatch in locations returns at once without reading events. The message carries both
		// the expected and the found layout.
		if(!fVar.equals(readTableInfo))
		{
			sVar = new RoomOpenDelegate.ValidationResult(false,
						"locations(com.gartetec.sunposition.persistence.SavedLocationEntity).\n Expected:\n"
						+ fVar
						+ "\n Found:\n" + readTableInfo
						);
		}
		else
		{
			final HashMap hashMap2 = new HashMap(9);
			hashMap2.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
			hashMap2.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, 1));
			hashMap2.put("locationId", new TableInfo.Column("locationId", "INTEGER", true, 0, null, 1));
			hashMap2.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
			hashMap2.put(
					"celestialEventId",
					new TableInfo.Column("celestialEventId", "INTEGER", true, 0, null, 1)
			);
			hashMap2.put("repeatMode", new TableInfo.Column("repeatMode", "INTEGER", true, 0, null, 1));
			// The only column with a default, "0", as created in createAllTables and by migration index 7.
			hashMap2.put(
					"repeatDaysOfWeek",
					new TableInfo.Column("repeatDaysOfWeek", "INTEGER", true, 0, "0", 1)
			);
			hashMap2.put("reminder", new TableInfo.Column("reminder", "INTEGER", true, 0, null, 1));
			hashMap2.put("isAlarm", new TableInfo.Column("isAlarm", "INTEGER", true, 0, null, 1));

			final HashSet hashSet3 = new HashSet(0);

			final HashSet hashSet4 = new HashSet(0);

			final TableInfo fVar2 = new TableInfo("events", hashMap2, hashSet3, hashSet4);
			final TableInfo readTableInfo2 = TableInfo.read(database, "events");
			if(!fVar2.equals(readTableInfo2))
			{
				sVar = new RoomOpenDelegate.ValidationResult(false,
					"events(com.gartetec.sunposition.persistence.EventEntity).\n Expected:\n"
						+ fVar2 + "\n Found:\n" + readTableInfo2
				);
			}
			else
			{
				// Succeeds only when both tables match.
				sVar = new RoomOpenDelegate.ValidationResult(true, null);
			}
		}
		return sVar;
	}

}
