/*
 * Robolectric tests of the saved-reminder list in LoadEvents. Each resets the cached store in
 * CompatUtils, writes places and events through the store's executor and opens the activity. Where
 * a test needs the listed data, it polls the main looper until the adapter shows it. The tests
 * check the listed place name, and that the store and resource strings created by the activity
 * hold the application context. They also check the order each EventSortOrder gives to three
 * reminders.
 */
package app.eventedit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.util.DBUtil;

import com.gartetec.sunposition.persistence.InsertEventTask;
import com.gartetec.sunposition.persistence.LocationSave;
import com.gartetec.sunposition.persistence.SavedLocation;
import com.gartetec.sunposition.persistence.SunPositionStore;
import com.melvario.sunpositioncore.events.LoadEvents;

import filtering.FilterList;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import app.moon.CalcMode;
import app.sunposition.main.CompatUtils;
import recurrence.RepeatSchedule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventListFragmentTest {

    @Test
    public void savedEventIsListedWithItsPlace() throws Exception {
        // Clearing the static cache keeps a store from an earlier test out of this one.
        CompatUtils.persistenceStore = null;
        SunPositionStore store = CompatUtils.getPersistenceStore(RuntimeEnvironment.getApplication());
        SavedLocation place = new SavedLocation(1L, "Lisbon", null, 38.72, -9.14, ZoneId.of("Europe/Lisbon"));
        // get() blocks until the task has finished. The place therefore exists before the event
        // that refers to it is inserted, and both exist before the activity opens.
        store.executor.submit(() -> DBUtil.performBlocking(store.locationDao.database, false, true,
                new LocationSave(store.locationDao, place, 0))).get();
        store.executor.submit(new InsertEventTask(store, place, "sea", LocalDate.now().plusDays(1), CalcMode.SUNSET.value,
                RepeatSchedule.NONE, -1L, false)).get();

        ActivityController<LoadEvents> controller = Robolectric.buildActivity(LoadEvents.class).setup();
        RecyclerView list = controller.get().findViewById(2131296853);
        // Waits up to 50 × 100 ms = 5 s. Sleeping gives background loading time, and idle() runs
        // what it posted to the main looper.
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView creates child views only during layout, so without measure and layout
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView title = list.getChildAt(0).findViewById(2131297003);
        assertEquals("Lisbon", title.getText().toString());
    }

    @Test
    public void theStoreOpenedByTheListHoldsNoActivity() {
        // Both caches are cleared so the activity creates them itself, letting the asserts check
        // which context they were given.
        CompatUtils.persistenceStore = null;
        CompatUtils.resourceStrings = null;
        Robolectric.buildActivity(LoadEvents.class).setup();
        SunPositionStore store = CompatUtils.persistenceStore;
        // The application, not the activity, must be the context kept by the statically cached
        // store and strings.
        assertEquals(RuntimeEnvironment.getApplication(), store.alarmScheduler.context);
        assertEquals(RuntimeEnvironment.getApplication(), CompatUtils.resourceStrings.context);
    }

    @Test
    public void eachSortOrderOrdersThreeReminders() throws Exception {
        CompatUtils.persistenceStore = null;
        SunPositionStore store = CompatUtils.getPersistenceStore(RuntimeEnvironment.getApplication());
        // Added as A, B, C; by date B, C, A.
        int[] days = {3, 1, 2};
        for (int i = 0; i < 3; i++) {
            // Ids 1 to 3 and names A, B and C come from i and 'A' + i.
            SavedLocation place = new SavedLocation(i + 1, String.valueOf((char) ('A' + i)), null, 38.72, -9.14, ZoneId.of("Europe/Lisbon"));
            store.executor.submit(() -> DBUtil.performBlocking(store.locationDao.database, false, true,
                    new LocationSave(store.locationDao, place, 0))).get();
            store.executor.submit(new InsertEventTask(store, place, null, LocalDate.now().plusDays(days[i]), CalcMode.SUNSET.value,
                    RepeatSchedule.NONE, -1L, false)).get();
        }
        LoadEvents activity = Robolectric.buildActivity(LoadEvents.class).setup().get();
        EventListFragment fragment = (EventListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        RecyclerView list = activity.findViewById(2131296853);
        String[][] expected = {
                {"MOST_RECENT_FIRST", "CBA"}, {"MOST_RECENT_LAST", "ABC"}, {"ALPHABETICAL_LOCATION", "ABC"},
                {"REVERSE_ALPHABETICAL_LOCATION", "CBA"}, {"CHRONOLOGICAL", "BCA"}, {"REVERSE_CHRONOLOGICAL", "ACB"}};
        for (String[] order : expected) {
            fragment.applySortOrder(EventSortOrder.valueOf(order[0]));
            String shown = "";
            // Sorting may finish later, so the shown order is rebuilt from the adapter's items
            // every 20 ms, up to 50 times, until it matches.
            for (int i = 0; i < 50 && !shown.equals(order[1]); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                shown = "";
                // Reads a copy so the loop does not walk the live items list while it may be
                // replaced.
                for (Object item : new ArrayList<>(((FilterList) fragment.adapter.list).items)) {
                    shown += ((EventItem) item).event.location.name;
                }
            }
            // The order's name is the failure message, so a failure names the sort order that
            // broke.
            assertEquals(order[0], order[1], shown);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
        }
    }
}
