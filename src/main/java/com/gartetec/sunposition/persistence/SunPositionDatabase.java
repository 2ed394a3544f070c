/*
 * Abstract Room database that exposes one DAO for events and one for locations; its implementation
 * creates them.
 */
package com.gartetec.sunposition.persistence;

import androidx.room.RoomDatabase;

/**
 * The app database, file calcinputs.db, version 9, tables locations and events.
 * Room finds SunPositionDatabase_Impl by name.
 */
public abstract class SunPositionDatabase extends RoomDatabase
{
	public abstract EventDao eventDao();

	public abstract LocationDao locationDao();
}
