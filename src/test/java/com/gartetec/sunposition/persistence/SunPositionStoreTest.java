/*
 * Exercises SunPositionStore's database through its worker executor: it saves, lists, updates and
 * deletes locations, migrates a version 8 file, and deletes locations together with their events.
 * Every database call goes through run, which submits a Room blocking operation to the store's
 * executor and waits for it, turning any failure into an assertion error. In run, read chooses a
 * read connection and tx wraps the call in a transaction. The operation objects take numeric
 * codes, and each test shows their effect only by what it asserts afterwards.
 */
package com.gartetec.sunposition.persistence;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.util.DBUtil;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import recurrence.RepeatMode;

import scheduling.AlarmScheduler;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SunPositionStoreTest {

    private SunPositionStore openStore() {
        Context ctx = RuntimeEnvironment.getApplication();
        return new SunPositionStore(ctx, null, new AlarmScheduler(ctx, 1), new AlarmScheduler(ctx, 2));
    }

    /** Runs fn on the store's worker thread, as the app does. */
    private static <T> T run(SunPositionStore store, boolean read, boolean tx, kotlin.jvm.functions.Function1<androidx.sqlite.SQLiteConnection, T> fn) {
        try {
            // Blocking on get keeps the test in step with the worker thread, so each call's writes
            // are finished before the next call starts.
            return store.executor.submit(() -> DBUtil.performBlocking(store.database, read, tx, fn)).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void savedLocationIsInsertedUpdatedListedAndDeleted() {
        SunPositionStore store = openStore();
        LocationDao dao = store.locationDao;
        // A location id of 0 with code 0 saves a new row; the first location has a time zone, the
        // second none.
        run(store, false, true, new LocationSave(dao, new SavedLocation(0, "Home", null, 48.1, 11.5, ZoneId.of("Europe/Berlin")), 0));
        run(store, false, true, new LocationSave(dao, new SavedLocation(0, "Work", "desk", -33.9, 151.2, null), 0));
        List<SavedLocation> all = (List<SavedLocation>) run(store, true, false, new LocationQuery(3, 0));
        assertEquals(2, all.size());
        SavedLocation work = all.get(1);
        // Saving with the existing id and code 1 rewrites that row, here renaming it.
        run(store, false, true, new LocationSave(dao, new SavedLocation(work.locationId, "Office", work.notes, work.latitude, work.longitude, null), 1));
        assertEquals("Office", ((SavedLocation) run(store, true, false, new LocationQuery(1, work.locationId))).name);
        // Read from the list taken before the rename, showing that the time zone survives a save
        // and load.
        assertEquals(ZoneId.of("Europe/Berlin"), all.get(0).timeZone);
        // Run as a write transaction; the later count of one shows that it removed the first
        // location.
        run(store, false, true, new LocationQuery(2, all.get(0).locationId));
        assertEquals(1, ((List<?>) run(store, true, false, new LocationQuery(3, 0))).size());
    }

    @Test
    public void version8DatabaseIsMigratedTo9() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Creates the old database by hand under the file name the store opens, with an events
        // table that has no repeatDaysOfWeek column.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("calcinputs.db"), null);
        old.execSQL("CREATE TABLE locations (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, notes TEXT, latitude REAL NOT NULL, longitude REAL NOT NULL, timezone TEXT)");
        old.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, notes TEXT, locationId INTEGER NOT NULL, date TEXT, celestialEventId INTEGER NOT NULL, repeatMode INTEGER NOT NULL, reminder INTEGER NOT NULL, isAlarm INTEGER NOT NULL)");
        old.execSQL("INSERT INTO locations (name, latitude, longitude) VALUES ('Home', 1, 2)");
        old.execSQL("INSERT INTO events (locationId, date, celestialEventId, repeatMode, reminder, isAlarm) VALUES (1, '2026-12-15', 3, 1, -1, 0)");
        // Version 8 on the file makes the store's Room database migrate when it first opens.
        old.setVersion(8);
        old.close();
        SunPositionStore store = openStore();
        // Reading the new column right after opening shows the migration added it; the existing
        // event row must read 0.
        Long days = run(store, true, false, connection -> {
            androidx.sqlite.SQLiteStatement stmt = connection.prepare("SELECT repeatDaysOfWeek FROM events");
            try {
                stmt.step();
                return stmt.getLong(0);
            } finally {
                stmt.close();
            }
        });
        assertEquals(0L, days.longValue());
        // The seeded location, given id 1 by autoincrement, must survive the migration.
        assertEquals("Home", ((SavedLocation) run(store, true, false, new LocationQuery(1, 1))).name);
    }

    @Test
    public void deletingLocationsAlsoDeletesTheirEvents() throws Exception {
        SunPositionStore store = openStore();
        LocationDao dao = store.locationDao;
        run(store, false, true, new LocationSave(dao, new SavedLocation(0, "Home", null, 48.1, 11.5, null), 0));
        run(store, false, true, new LocationSave(dao, new SavedLocation(0, "Work", null, 48.2, 11.6, null), 0));
        List<SavedLocation> all = (List<SavedLocation>) run(store, true, false, new LocationQuery(3, 0));
        long home = all.get(0).locationId;
        EventDao events = store.eventDao;
        // One event per location, so deleting one location should leave exactly the other
        // location's event.
        run(store, false, true, new EventInsert(events, new SunEvent(0, "n", home, LocalDate.of(2026, 12, 15), 3, RepeatMode.DAILY, 0, -1, false), 0));
        run(store, false, true, new EventInsert(events, new SunEvent(0, "m", all.get(1).locationId, LocalDate.of(2026, 12, 16), 3, RepeatMode.NEVER, 0, -1, false), 0));
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(home);
        // Submitted straight to the executor and awaited, since it is not an operation passed
        // through run.
        store.executor.submit(new DatabaseJob(store, ids, 1)).get();
        List<SavedLocation> left = (List<SavedLocation>) run(store, true, false, new LocationQuery(3, 0));
        assertEquals(1, left.size());
        assertEquals("Work", left.get(0).name);
        // Results join each event with its location, so the remaining event's location name shows
        // which event was kept.
        List<EventWithLocation> remaining = (List<EventWithLocation>) run(store, true, false, new EventQuery(events, 0, 3));
        assertEquals(1, remaining.size());
        assertEquals("Work", remaining.get(0).location.name);
        assertEquals(LocalDate.of(2026, 12, 16), remaining.get(0).event.date);
    }
}
