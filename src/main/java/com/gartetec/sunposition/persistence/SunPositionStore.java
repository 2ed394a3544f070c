/*
 * Builds the Room database in the file calcinputs.db with its eight migration steps. It keeps the
 * two DAOs, the two schedulers, a string resource object and a single-thread executor for other
 * code to use. DatabaseJob reaches the database, the DAOs and the alarm scheduler's context
 * through these fields.
 */
package com.gartetec.sunposition.persistence;

import android.content.Context;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public final class SunPositionStore
{
	public final LocationDao locationDao;
	public final EventDao eventDao;
	public final scheduling.AlarmScheduler alarmScheduler;
	public final scheduling.AlarmScheduler reminderScheduler;
	public final SunPositionDatabase database;
	public final ThreadPoolExecutor executor;
	public final Object stringResources;

	public SunPositionStore(
			final Context _context, final Object _stringResources, final scheduling.AlarmScheduler _alarmScheduler,
			final scheduling.AlarmScheduler _reminderScheduler)
	{
		super();
		reminderScheduler = _reminderScheduler;

		// With one core and one maximum thread, tasks run one at a time in submit order. Once 32
		// tasks wait behind a running one, the next submit is rejected by the default abort
		// policy.
		executor  = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new ArrayBlockingQueue(32));

		// Passes the application context, so the database does not hold on to the caller's
		// context.
		final RoomDatabase.Builder<SunPositionDatabase> builder = Room.databaseBuilder(_context.getApplicationContext(), SunPositionDatabase.class,
									 "calcinputs.db"
									 );

		// Steps cover versions 1 to 9 in order. Each third argument is the start version minus one
		// and selects the case in SunPositionMigration.
		SunPositionMigration[] migrations =
		{
			new SunPositionMigration(1, 2, 0), new SunPositionMigration(2, 3,
																		1
																		),
					new SunPositionMigration(3, 4, 2), new SunPositionMigration(4, 5, 3),
					new SunPositionMigration(
							5, 6,
							4
					), new SunPositionMigration(6, 7, 5), new SunPositionMigration(
				7, 8,
				6
		), new SunPositionMigration(8, 9, 7)
		};

		// Room chains these by start and end version, so a database still at version 1 runs all
		// eight steps in order up to 9.
		builder.addMigrations(migrations);

		SunPositionDatabase db= (SunPositionDatabase)builder.build();
		database = db;

		// Each DAO is taken once here and reused through these fields.
		locationDao = db.locationDao();
		eventDao = db.eventDao();

		alarmScheduler = _alarmScheduler;
		stringResources = _stringResources;
	}

}
