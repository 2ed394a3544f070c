/*
 * Deletes saved locations or events by id, with the kind field choosing the work. Kind 0 or 1
 * builds a new job with the same store and the same ids list, but with kind 3 or 2, and runs it
 * inside a Room transaction. Kind 2 deletes each location, then each of its events, and cancels
 * those reminders. Every other kind deletes the listed events and cancels their reminders.
 */
package com.gartetec.sunposition.persistence;

import java.util.ArrayList;
import java.util.List;

import app.sunposition.main.CompatUtils;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

public final class DatabaseJob implements Runnable
{

	public final SunPositionStore store;
	/**
	 * Cast to a list of Long in run, so it must hold only Long ids; the outer job passes this same
	 * list object to its inner job.
	 */
	public final ArrayList ids;
	/**
	 * Only 0, 1 and 2 have their own cases; 3 and any other value take the default branch.
	 */
	public final int kind;

	public DatabaseJob(final SunPositionStore _store, final ArrayList _ids, final int _kind)
	{
		super();
		kind = _kind;
		store = _store;
		ids = _ids;
	}

	@Override
	public final void run()
	{
		// Kinds 0 and 1 hand the work of kinds 3 and 2 to the database.
		switch(kind)
		{
			case 0:
			{
				final RoomDatabase database = store.database;
				final DatabaseJob _dbJob = new DatabaseJob(store, this.ids, 3);
				// Because the work runs through runInTransaction, the deletes for all ids commit
				// together, and an exception part way rolls them all back.
				database.runInTransaction(_dbJob);
				break;
			}
			case 1:
			{
				final RoomDatabase database = store.database;
				final DatabaseJob _dbJob = new DatabaseJob(store, this.ids, 2);
				database.runInTransaction(_dbJob);
				break;
			}
			case 2:
			{
				// Removes each location together with its events and their reminders.
				final EventDao eventDao = store.eventDao;

				for(final Long locationIdObj: (ArrayList<Long>) ids)
				{
					DBUtil.performBlocking(store.locationDao.database, false, true, new LocationQuery(2, locationIdObj.longValue()));

					// Events of the location are read as EventWithLocation rows; each one's event
					// id then drives the single-event delete below. This read is the only call
					// here with true as the second argument.
					final List<EventWithLocation> eventsInLocation = (List<EventWithLocation>) DBUtil.performBlocking(eventDao.database, true, true, new EventQuery(eventDao, locationIdObj.longValue(), 1));

					for(final EventWithLocation eventWithLocation: eventsInLocation)
					{
						final SunEvent event          = eventWithLocation.event;

						final long eventId = event.id;

						DBUtil.performBlocking(eventDao.database, false, true, new EventQuery(eventDao, eventId, 4));

						// Cancelled only after the event row is deleted, using the context held by
						// alarmScheduler rather than reminderScheduler.
						CompatUtils.cancelEventReminder(store.alarmScheduler.context, eventId);
					}
				}
				break;
			}
			// Reached by kind 3, which kind 0 builds, and by any kind outside 0 to 2.
			default:
			{
				// Removes each event and its reminder.
				for(final Long eventIdObj: (ArrayList<Long>) ids)
				{
					DBUtil.performBlocking(store.eventDao.database, false, true, new EventQuery(store.eventDao, eventIdObj, 4));
					CompatUtils.cancelEventReminder(store.alarmScheduler.context, eventIdObj.longValue());
				}

			}
		}
	}

}
