/*
 * Supplies Room with its open delegate, invalidation tracker and table clearing, and creates each
 * DAO lazily, once.
 */
package com.gartetec.sunposition.persistence;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLiteConnection;

import java.util.HashMap;

/**
 * The Room database implementation: opens through SunPositionOpenCallback and hands out the two DAOs.
 */
public final class SunPositionDatabase_Impl extends SunPositionDatabase
{
	/**
	 * volatile so that the double-checked creation below publishes a fully built DAO.
	 */
	private volatile EventDao _eventDao;
	private volatile LocationDao _locationDao;

	@Override
	protected RoomOpenDelegate createOpenDelegate()
	{
		return new SunPositionOpenCallback(this);
	}

	@Override
	protected InvalidationTracker createInvalidationTracker()
	{
		// Tracks changes on both tables, with no shadow-table or view mappings.
		return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "locations", "events");
	}

	@Override
	public void clearAllTables()
	{
		// false tells Room that the tables have no foreign keys to take into account while
		// clearing.
		performClear(false, "locations", "events");
	}

	public final void initInvalidationTracker(final SQLiteConnection connection)
	{
		internalInitInvalidationTracker(connection);
	}

	@Override
	public EventDao eventDao()
	{
		// Double-checked: the lock is taken only while the DAO is still null, and the second check
		// stops two threads from each creating one.
		if(_eventDao == null)
		{
			synchronized(this)
			{
				if(_eventDao == null)
				{
					_eventDao = new EventDao(this);
				}
			}
		}
		return _eventDao;
	}

	@Override
	public LocationDao locationDao()
	{
		if(_locationDao == null)
		{
			synchronized(this)
			{
				if(_locationDao == null)
				{
					_locationDao = new LocationDao(this);
				}
			}
		}
		return _locationDao;
	}
}
