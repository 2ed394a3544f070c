/*
 * List screen for saved locations, built on BaseListFragment. Rows come from a Room query that
 * re-runs whenever the locations table changes, a search matches on name or notes, and choosing a
 * row reports it to a LocationChosenListener resolved on attach. The sort order is read from
 * preferences on attach and can be changed through a choice dialog. That dialog's SortCallback
 * passes the chosen SortOrder to applySortOrder, which installs the matching Sorter on the
 * adapter's filter.
 */
package app.locations;

import handlers.AddedOrderSorter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.ArrayList;

import app.map.MapUtils;
import app.sunposition.main.CompatUtils;

import com.gartetec.sunposition.persistence.DatabaseJob;
import com.gartetec.sunposition.persistence.LocationQuery;
import com.gartetec.sunposition.persistence.SavedLocation;
import com.gartetec.sunposition.persistence.SunPositionStore;

import maps.TextFilter;

import selection.BindableViewHolder;

public class LocationListFragment extends BaseListFragment<SavedLocation> implements LocationChosenListener {

    public LocationChosenListener listener;

    @Override
    public final void onAttach(Context context) {
        // super.onAttach must run first because it builds the adapter that applySortOrder reaches
        // through applySorter.
        super.onAttach(context);
        Fragment target = getTargetFragment();
        // A target fragment takes precedence over the host context. If neither implements the
        // interface, the listener stays null.
        if (target instanceof LocationChosenListener) {
            this.listener = (LocationChosenListener) target;
        } else if (context instanceof LocationChosenListener) {
            this.listener = (LocationChosenListener) context;
        }
        // readSavedOrdinal only returns 0 to 3, so indexing values() stays in range.
        this.applySortOrder(SortOrder.values()[SortOrder.readSavedOrdinal(context)]);
    }

    @Override
    public final void onLocationChosen(SavedLocation location) {
        // The back stack is popped before notifying, so this list closes first; with no listener
        // nothing happens, not even the pop.
        if (this.listener != null) {
            FragmentManager fragmentManager = getParentFragmentManager();
            fragmentManager.popBackStack();
            this.listener.onLocationChosen(location);
        }
    }

    @Override
    public final BindableViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new LocationViewHolder(this, inflater, parent);
    }

    @Override
    public final void submitItems(ArrayList items) {
        SunPositionStore store = CompatUtils.getPersistenceStore(getContext());
        // The job runs on the store's executor, off the calling thread.
        store.executor.execute(new DatabaseJob(store, items, 1));
    }

    @Override
    public final long getStableId(Object item) {
        return ((SavedLocation) item).locationId;
    }

    @Override
    public final LiveData observeItems(SunPositionStore store) {
        RoomDatabase database = store.locationDao.database;
        // Room's invalidation tracker re-runs the query whenever the locations table is
        // invalidated and posts the result to the LiveData; false means the query is not wrapped
        // in a transaction.
        return database
                .getInvalidationTracker()
                .createLiveData(new String[]{"locations"}, false, new LocationQuery(3, 0));
    }

    @Override
    public final void openSettings() {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(android.R.id.content, new LocationFragment(), null);
        // Adding to the back stack lets the back action return to this list after replace has
        // swapped it out.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public final void onItemSelected(Object item) {
        SavedLocation location = (SavedLocation) item;
        LocationChosenListener listener = this.listener;
        if (listener != null) {
            listener.onLocationChosen(location);
        }
    }

    @Override
    public final void showSortDialog(Context context) {
        int checked = SortOrder.readSavedOrdinal(context);
        // The dialog opens with the saved order checked, and SortCallback receives the choice as a
        // ChoiceCallback and sends it to applySortOrder.
        MapUtils.showChoiceDialog(context, SortOrder.values(), checked, new SortCallback(this, 2));
    }

    @Override
    public final boolean matchesQuery(String query, Object item) {
        SavedLocation location = (SavedLocation) item;
        return TextFilter.matches(location.name, query) || TextFilter.matches(location.notes, query);
    }

    /**
     * Maps each SortOrder by ordinal: MOST_RECENT_FIRST and MOST_RECENT_LAST to AddedOrderSorter
     * variants, ALPHABETICAL to SortCallback mode 0 and REVERSE_ALPHABETICAL to mode 1. Reordering
     * the enum constants changes this mapping, and any other ordinal returns without changing the
     * sorter.
     */
    public final void applySortOrder(SortOrder order) {
        int ordinal = order.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        return;
                    }
                    this.applySorter(new SortCallback(this, 1));
                    return;
                }
                this.applySorter(new SortCallback(this, 0));
                return;
            }
            this.applySorter(new AddedOrderSorter(23));
            return;
        }
        this.applySorter(new AddedOrderSorter(22));
    }
}
