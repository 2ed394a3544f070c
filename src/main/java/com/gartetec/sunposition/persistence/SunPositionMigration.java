/*
 * Holds the Room migration steps for the sun position database, and migrationIndex picks which SQL
 * to run. The SupportSQLiteDatabase overload handles indexes 0 to 6, and the SQLiteConnection
 * overload handles index 7. An index that a given overload does not handle falls through to the
 * superclass method.
 */
package com.gartetec.sunposition.persistence;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class SunPositionMigration extends Migration
{
	/**
	 * Only 0 to 7 reach a case; any other value goes to the superclass in both overloads.
	 */
	public final int migrationIndex;

	public SunPositionMigration(final int _startVersion, final int _endVersion, final int _index)
	{
		super(_startVersion, _endVersion);
		migrationIndex = _index;
	}

	@Override
	public void migrate(final SQLiteConnection database)
	{
		switch(migrationIndex)
		{
			case 7:
				// Existing rows get 0, matching the default checked in SunPositionOpenCallback.onValidateSchema.
				SQLite.execSQL(database,"ALTER TABLE `events` ADD COLUMN `repeatDaysOfWeek` INTEGER NOT NULL DEFAULT 0");
				break;
			default:
				super.migrate(database);
		}
	}

	@Override
	public void migrate(final SupportSQLiteDatabase database)
	{
		switch(migrationIndex)
		{
			case 0:
			{
				// Copies savedlocs into the new locations table with its _id values kept, and only
				// then drops savedlocs, so no row is lost between the two.
				database.execSQL(
				"CREATE TABLE locations (_id INTEGER primary key autoincrement not null,  name TEXT not null,  latitude REAL not null,  longitude REAL not null);");
				database.execSQL(
				"INSERT INTO locations (_id, name, latitude, longitude) SELECT _id, Locname, Latitude, Longitude FROM savedlocs");
				database.execSQL("DROP TABLE savedlocs");
				break;
			}
			case 1:
				database.execSQL("ALTER TABLE locations ADD COLUMN notes TEXT;");
				break;
			case 2:
				// Creates events and adds the nullable timezone column to locations in the same
				// step.
				database.execSQL("CREATE TABLE events (_id INTEGER primary key autoincrement not null,  locationId INTEGER not null,  notes TEXT,  date TEXT,  celestialEventId INTEGER not null);");
				database.execSQL("ALTER TABLE locations ADD COLUMN timezone TEXT;");
				break;
			case 3:
				// The DEFAULT lets a NOT NULL column be added to a table that already holds rows.
				database.execSQL("ALTER TABLE events ADD COLUMN repeatMode INTEGER not null DEFAULT 0;");
				break;
			case 4:
				database.execSQL("ALTER TABLE events ADD COLUMN reminder INTEGER not null DEFAULT 0;");
				break;
			case 5:
				// Turns the stored reminder choice into an offset in milliseconds (-1 for none).
				database.execSQL("UPDATE events SET reminder = CASE WHEN reminder = 1 THEN 0 WHEN reminder = 2 THEN 60*1000 WHEN reminder = 3 THEN 5*60*1000 WHEN reminder = 4 THEN 10*60*1000 WHEN reminder = 5 THEN 15*60*1000 WHEN reminder = 6 THEN 30*60*1000 WHEN reminder = 7 THEN 60*60*1000 WHEN reminder = 8 THEN 24*60*60*1000 ELSE -1 END");
				break;
			case 6:
				// Existing events start as non-alarm reminders through the default 0.
				database.execSQL("ALTER TABLE events ADD COLUMN isAlarm INTEGER not null DEFAULT 0;");
				break;
			default:
				super.migrate(database);
				break;
		}
	}

}
