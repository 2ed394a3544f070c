/*
 * Fills the location table with two places, starts the list activity and exercises its adapter. It
 * checks the default order, alphabetical and reverse sorting, text filtering, deletion through the
 * selection action mode, and choosing a row as the activity result. The list reloads
 * asynchronously, so each step waits on the adapter's contents through waitFor while the main
 * looper is idled.
 */
package app.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.util.DBUtil;

import app.sunposition.main.CompatUtils;

import com.gartetec.sunposition.persistence.LocationSave;
import com.gartetec.sunposition.persistence.SavedLocation;
import com.gartetec.sunposition.persistence.SunPositionStore;
import com.melvario.sunpositioncore.locations.LoadLocations;

import filtering.FilterList;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationListFragmentTest {

    /**
     * Retries the condition every 10 ms for up to 10 s, idling the main looper between tries so
     * posted list updates land. The assertion fails with "timed out" once the deadline passes, and
     * an interrupt becomes an AssertionError.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Joins the names of the first getItemCount() items with commas, such as "Beta,Alpha", read
     * from the adapter's filtered list; it relies on that list being a FilterList of
     * SavedLocation.
     */
    private static String names(ItemAdapter adapter) {
        StringBuilder text = new StringBuilder();
        List items = ((FilterList) adapter.list).items;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            text.append(((SavedLocation) items.get(i)).name).append(i + 1 < adapter.getItemCount() ? "," : "");
        }
        return text.toString();
    }

    @Test
    public void listsSortsFiltersDeletesAndChoosesSavedLocations() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        SunPositionStore store = CompatUtils.getPersistenceStore(context);
        // The store is cached for the process; start from empty tables.
        store.executor.submit(() -> store.database.clearAllTables()).get();
        for (String name : new String[]{"Alpha", "Beta"}) {
            // Id 0, latitude set to the name's length (5 for Alpha, 4 for Beta), and no zone.
            SavedLocation location = new SavedLocation(0, name, null, name.length(), 10.0, null);
            store.executor.submit(() -> DBUtil.performBlocking(store.database, false, true, new LocationSave(store.locationDao, location, 0))).get();
        }
        LoadLocations activity = Robolectric.buildActivity(LoadLocations.class).setup().get();
        LocationListFragment fragment = (LocationListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ItemAdapter adapter = fragment.adapter;

        // Most recently added first by default.
        waitFor(() -> adapter.getItemCount() == 2);
        assertEquals("Beta,Alpha", names(adapter));

        // The new order is applied through the callback and saved separately, and the saved
        // ordinal then reads back as 2 for ALPHABETICAL.
        new SortCallback(fragment, 2).onSortOptionChanged(SortOrder.ALPHABETICAL);
        SortOrder.ALPHABETICAL.save(activity);
        waitFor(() -> names(adapter).equals("Alpha,Beta"));
        assertEquals(2, SortOrder.readSavedOrdinal(activity));
        fragment.applySortOrder(SortOrder.REVERSE_ALPHABETICAL);
        waitFor(() -> names(adapter).equals("Beta,Alpha"));

        // "alp" matching "Alpha" shows the filter ignores case; the empty query that follows
        // brings both rows back.
        new QueryTextListener(fragment).onQueryTextChange("alp");
        waitFor(() -> names(adapter).equals("Alpha"));
        new QueryTextListener(fragment).onQueryTextChange("");
        waitFor(() -> adapter.getItemCount() == 2);

        // Long click selects Beta, delete removes it from the database and the list.
        RecyclerView recyclerView = activity.findViewById(app.R.id.photo_list);
        // Measuring and laying out the RecyclerView at 480×800 gives it child views to click; in
        // reverse alphabetical order child 0 is Beta.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 480, 800);
        recyclerView.getChildAt(0).performLongClick();
        assertTrue(adapter.selectionManager.selectionMode);
        adapter.selectionManager.callbacks.onActionItemClicked(adapter.selectionManager.actionMode, new RoboMenuItem(app.R.id.delete));
        waitFor(() -> names(adapter).equals("Alpha"));

        // Choosing a row returns it to the caller.
        recyclerView.layout(0, 0, 480, 800);
        recyclerView.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Alpha", ((SavedLocation) result.getSerializableExtra("result")).name);
        assertTrue(activity.isFinishing());
    }
}
