package com.gartetec.sunposition.persistence;

import validation.ValidationResult;

import app.sunposition.main.CompatUtils;
import connection.DbConnection;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Creates, drops and checks the locations and events tables.
 */
public final class SunPositionOpenCallback extends androidx.emoji2.text.g_2
{
	public final SunPositionDatabase_Impl database;

	public SunPositionOpenCallback(final SunPositionDatabase_Impl db)
	{
		// The first string is the same value that a writes as identity_hash, so the two must
		// change together.
		super("383a3a7105b0e1e937f757307fb2e744",
			  9, "44402fa8dca46fb4a6913bc757c12b2e"
			  );
		database = db;
	}

	@Override
	public final void a(final DbConnection _connection)
	{
		// IF NOT EXISTS leaves existing tables untouched. The columns here must stay in step with
		// the specs in v.
		CompatUtils.executeSql(_connection,
			"CREATE TABLE IF NOT EXISTS `locations` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `notes` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `timezone` TEXT)");
		CompatUtils.executeSql(_connection,
			"CREATE TABLE IF NOT EXISTS `events` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notes` TEXT, `locationId` INTEGER NOT NULL, `date` TEXT, `celestialEventId` INTEGER NOT NULL, `repeatMode` INTEGER NOT NULL, `repeatDaysOfWeek` INTEGER NOT NULL DEFAULT 0, `reminder` INTEGER NOT NULL, `isAlarm` INTEGER NOT NULL)");
		CompatUtils.executeSql(_connection,
			"CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
		// The fixed id 42 with INSERT OR REPLACE keeps a single row, overwritten on each call.
		CompatUtils.executeSql(_connection,
			"INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '383a3a7105b0e1e937f757307fb2e744')");
	}

	@Override
	public final void c(final DbConnection _connection)
	{
		// Only the two data tables are dropped; room_master_table stays.
		CompatUtils.executeSql(_connection,"DROP TABLE IF EXISTS `locations`");
		CompatUtils.executeSql(_connection,"DROP TABLE IF EXISTS `events`");
	}

	@Override
	public final void r(final DbConnection _connection)
	{
	}

	@Override
	public final void s(final DbConnection _connection)
	{
		database.initInvalidationTracker(_connection);
	}

	@Override
	public final void t(final DbConnection _connection)
	{
	}

	@Override
	public final void u(final DbConnection _connection)
	{
		dbutil.DbUtil.prepareForMigration(_connection);
	}

	// Compares the expected table layouts with the ones found in the database.
	@Override
	public final ValidationResult v(final DbConnection database)
	{
		ValidationResult sVar;

		HashMap hashMap = new HashMap(6);
		// The third argument is true exactly for the NOT NULL columns of the CREATE TABLE in a,
		// and only _id has 1 as the fourth.
		hashMap.put("_id", new schema.ColumnSpec("_id", "INTEGER", true, 1, null, 1));
		hashMap.put("name", new schema.ColumnSpec("name", "TEXT", true, 0, null, 1));
		hashMap.put("notes", new schema.ColumnSpec("notes", "TEXT", false, 0, null, 1));
		hashMap.put("latitude", new schema.ColumnSpec("latitude", "REAL", true, 0, null, 1));
		hashMap.put("longitude", new schema.ColumnSpec("longitude", "REAL", true, 0, null, 1));
		hashMap.put("timezone", new schema.ColumnSpec("timezone", "TEXT", false, 0, null, 1));

		final HashSet hashSet = new HashSet(0);

		final HashSet hashSet2 = new HashSet(0);

		final schema.TableSpec fVar = new schema.TableSpec("locations", hashMap, hashSet, hashSet2);
		final schema.TableSpec readTableInfo = timeformat.TimeFormatter.readTableInfo(database, "locations");
		// A mismatch in locations returns at once without reading events. The message carries both
		// the expected and the found layout.
		if(!fVar.equals(readTableInfo))
		{
			sVar = new ValidationResult(false,
						"locations(com.gartetec.sunposition.persistence.SavedLocationEntity).\n Expected:\n"
						+ fVar
						+ "\n Found:\n" + readTableInfo
						);
		}
		else
		{
			final HashMap hashMap2 = new HashMap(9);
			hashMap2.put("_id", new schema.ColumnSpec("_id", "INTEGER", true, 1, null, 1));
			hashMap2.put("notes", new schema.ColumnSpec("notes", "TEXT", false, 0, null, 1));
			hashMap2.put("locationId", new schema.ColumnSpec("locationId", "INTEGER", true, 0, null, 1));
			hashMap2.put("date", new schema.ColumnSpec("date", "TEXT", false, 0, null, 1));
			hashMap2.put(
					"celestialEventId",
					new schema.ColumnSpec("celestialEventId", "INTEGER", true, 0, null, 1)
			);
			hashMap2.put("repeatMode", new schema.ColumnSpec("repeatMode", "INTEGER", true, 0, null, 1));
			// The only column with a default, "0", as created in a and by migration index 7.
			hashMap2.put(
					"repeatDaysOfWeek",
					new schema.ColumnSpec("repeatDaysOfWeek", "INTEGER", true, 0, "0", 1)
			);
			hashMap2.put("reminder", new schema.ColumnSpec("reminder", "INTEGER", true, 0, null, 1));
			hashMap2.put("isAlarm", new schema.ColumnSpec("isAlarm", "INTEGER", true, 0, null, 1));

			final HashSet hashSet3 = new HashSet(0);

			final HashSet hashSet4 = new HashSet(0);

			final schema.TableSpec fVar2 = new schema.TableSpec("events", hashMap2, hashSet3, hashSet4);
			final schema.TableSpec readTableInfo2 = timeformat.TimeFormatter.readTableInfo(database, "events");
			if(!fVar2.equals(readTableInfo2))
			{
				sVar = new ValidationResult(false,
					"events(com.gartetec.sunposition.persistence.EventEntity).\n Expected:\n"
						+ fVar2 + "\n Found:\n" + readTableInfo2
				);
			}
			else
			{
				// Succeeds only when both tables match.
				sVar = new ValidationResult(true, null);
			}
		}
		return sVar;
	}

}
