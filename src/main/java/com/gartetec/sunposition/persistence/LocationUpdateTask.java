/*
 * Builds the SavedLocation in the constructor and writes it in one blocking write transaction when
 * run.
 */
package com.gartetec.sunposition.persistence;

import androidx.room.util.DBUtil;

import org.threeten.bp.ZoneId;

import app.moon.Coordinate;

/**
 * Writes the edited name, notes, coordinate and zone over the saved location with the given id.
 * Runs on the store's executor.
 */
public final class LocationUpdateTask implements Runnable
{
	public final SunPositionStore store;
	public final SavedLocation location;

	public LocationUpdateTask(final SunPositionStore _store, final long id, final String name, final String notes, final Coordinate coordinate,
		final ZoneId zone)
	{
		store = _store;
		// The coordinate's values are copied when the task is built, so later changes to it don't
		// reach the save; a null coordinate throws here.
		location = new SavedLocation(id, name, notes, coordinate.latitude, coordinate.longitude, zone);
	}

	@Override
	public final void run()
	{
		// The write uses LocationSave in mode 1, and its result is ignored.
		DBUtil.performBlocking(store.locationDao.database, false, true, new LocationSave(store.locationDao, location, 1));
	}
}
