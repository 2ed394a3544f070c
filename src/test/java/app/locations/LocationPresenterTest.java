/*
 * Checks LocationPresenter against the real store and the bundled time-zone data. A new place
 * takes its zone from its coordinate, must be named before trySave succeeds, and is then found in
 * the database. A stored place loaded through an owner keeps its zone when renamed. The zone
 * lookup is also checked for places near other zones, and the coordinate field's state is carried
 * through a Bundle into a fresh presenter.
 */
package app.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.room.util.DBUtil;

import app.moon.Coordinate;
import app.moon.LocationCallback;
import app.state.ValueIntPair;
import app.sunposition.main.CompatUtils;

import com.gartetec.sunposition.persistence.LocationQuery;
import com.gartetec.sunposition.persistence.LocationSave;
import com.gartetec.sunposition.persistence.SavedLocation;
import com.gartetec.sunposition.persistence.SunPositionStore;
import com.melvario.sunpositioncore.locations.LoadLocations;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.threeten.bp.ZoneId;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationPresenterTest {

    @Test
    public void findsTheZoneOfTheCoordinateAndSavesTheNewPlace() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SunPositionStore store = CompatUtils.getPersistenceStore(context);
        // The store is cached for the process; start from empty tables.
        store.executor.submit(() -> store.database.clearAllTables()).get();
        // With no owner and id 0 nothing is loaded, so the presenter starts from empty values.
        LocationPresenter presenter = new LocationPresenter(context, store, CompatUtils.loadTimeZoneData(context), null, 0, null);
        presenter.applyInitialValues(null, "", null, null, null);
        // Idles the main looper so the summary reflects applyInitialValues before it is compared
        // with the string resource.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(2131820961), ((ValueIntPair) presenter.summary.getValue()).value);

        Coordinate berlin = new Coordinate(52.52, 13.40);
        presenter.coordinateField.setValue(berlin, false);
        // updateLocation starts the zone lookup for the coordinate; after idling, the zone is
        // Europe/Berlin and the summary is that id followed by " - " and more text.
        presenter.updateLocation(berlin);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Europe/Berlin", presenter.zone.getId());
        assertTrue(((String) ((ValueIntPair) presenter.summary.getValue()).value).startsWith("Europe/Berlin - "));

        // The name is required.
        assertFalse(presenter.trySave());
        assertEquals(Integer.valueOf(2131820948), presenter.nameField.error.getValue());

        presenter.nameField.setValue("Berlin", false);
        assertTrue(presenter.trySave());
        // Reads the table back in a read transaction on the executor; a single row with the name,
        // latitude and zone shows each value reached the store.
        List<SavedLocation> saved = store.executor.submit(
                () -> (List<SavedLocation>) DBUtil.performBlocking(store.database, true, false, new LocationQuery(3, 0))).get();
        assertEquals(1, saved.size());
        assertEquals("Berlin", saved.get(0).name);
        assertEquals(52.52, saved.get(0).latitude, 1e-9);
        assertEquals("Europe/Berlin", saved.get(0).timeZone.getId());
    }

    @Test
    public void renamingASavedPlaceKeepsItsZone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SunPositionStore store = CompatUtils.getPersistenceStore(context);
        store.executor.submit(() -> store.database.clearAllTables()).get();
        // Stored with id 4, so the presenter below, given the same id and an owner, loads this
        // row.
        SavedLocation lisbon = new SavedLocation(4L, "Lisbon", null, 38.72, -9.14, ZoneId.of("Europe/Lisbon"));
        store.executor.submit(() -> DBUtil.performBlocking(store.database, false, true, new LocationSave(store.locationDao, lisbon, 0))).get();
        // The editor's presenter for a stored place loads it on its owner's lifecycle.
        LoadLocations owner = Robolectric.buildActivity(LoadLocations.class).setup().get();
        LocationPresenter presenter = new LocationPresenter(context, store, CompatUtils.loadTimeZoneData(context), owner, 4L, null);
        // Polls up to 100 times at 20 ms until the load fills presenter.location; the loop stops
        // early once it is set and does not fail on timeout.
        for (int i = 0; i < 100 && presenter.location == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        presenter.nameField.setValue("Lisboa", false);
        assertTrue(presenter.trySave());
        // Waits on an empty executor task so the save started by trySave gets a turn before the
        // row is read.
        store.executor.submit(() -> { }).get();
        SavedLocation saved = ((List<SavedLocation>) store.executor.submit(
                () -> DBUtil.performBlocking(store.database, true, false, new LocationQuery(3, 0))).get()).get(0);
        assertEquals("Lisboa", saved.name);
        assertEquals("Europe/Lisbon", saved.timeZone.getId());
    }

    @Test
    public void zoneDataGivesPlacesNearOtherZonesTheirOwnZone() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> found = new ArrayList<>();
        // Each lookup appends the zone id it reports, so the list order is the order in which the
        // callbacks run.
        LocationCallback callback = (coords, zoneId) -> found.add(zoneId);
        double[][] places = {{59.91, 10.75}, {64.15, -21.94}, {28.61, 77.21}, {27.72, 85.32}, {42.33, -83.05}, {33.45, -112.07}};
        for (double[] place : places) {
            CompatUtils.loadTimeZoneData(context).findLocation(new Coordinate(place[0], place[1]), callback);
        }
        // A single idle delivers all six answers. The expected ids follow the order of the places
        // and include zones offset by half and quarter hours.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Europe/Oslo", "Atlantic/Reykjavik", "Asia/Kolkata", "Asia/Kathmandu", "America/Detroit", "America/Phoenix"), found);
    }

    @Test
    public void restoresTheEditedCoordinateFromTheSavedState() {
        Context context = RuntimeEnvironment.getApplication();
        SunPositionStore store = CompatUtils.getPersistenceStore(context);
        LocationPresenter before = new LocationPresenter(context, store, CompatUtils.loadTimeZoneData(context), null, 0, null);
        before.coordinateField.setValue(new Coordinate(52.5, 13.25), true);
        android.os.Bundle saved = new android.os.Bundle();
        // saveState writes the field into the Bundle; passing that Bundle as the last argument of
        // applyInitialValues restores the coordinate in a new presenter.
        before.coordinateField.saveState(saved);

        LocationPresenter after = new LocationPresenter(context, store, CompatUtils.loadTimeZoneData(context), null, 0, null);
        after.applyInitialValues(null, "", null, null, saved);
        assertEquals(52.5, ((Coordinate) after.coordinateField.input.getValue()).latitude, 1e-6);
    }
}
