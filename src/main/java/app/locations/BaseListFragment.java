/*
 * Base for a searchable, sortable list screen: on attach it builds an ItemAdapter over a
 * FilterList, and in onCreateView it sets up a toolbar with search and sort actions, a
 * RecyclerView with dividers, an empty-state view and an add button. Subclasses supply the
 * item-specific parts through the abstract methods: stable ids, view holders, query matching, the
 * LiveData source, and the actions for selection, settings and sorting. Rows arrive through the
 * LiveData from observeItems, which is observed for as long as the view lives. applySorter reads
 * adapter, so it works only after onAttach has built it.
 */
package app.locations;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import app.R;

import app.eventedit.DismissClickListener;
import app.eventedit.ObserverAdapter;
import app.sunposition.main.CompatUtils;

import com.gartetec.sunposition.persistence.SunPositionStore;

import ui.textinput.OptionClickListener;

import java.util.Objects;

import java.util.ArrayList;

import filtering.FilterList;

import selection.BindableViewHolder;
import selection.ItemFilter;
import selection.Sorter;

public abstract class BaseListFragment<T> extends Fragment {

    public ItemAdapter adapter;

    public abstract void submitItems(ArrayList items);

    /**
     * Called by ItemAdapter.onCreateViewHolder once for each new row view; the item is bound later
     * through BindableViewHolder.bind.
     */
    public abstract BindableViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent);

    public abstract boolean matchesQuery(String query, Object item);

    /**
     * ItemAdapter uses this both as the RecyclerView stable id and to find a row in refreshItem,
     * so two distinct items must not return the same id.
     */
    public abstract long getStableId(Object item);

    /**
     * The returned LiveData is observed in onCreateView against the view lifecycle owner, so a
     * fresh observation starts with each new view.
     */
    public abstract LiveData observeItems(SunPositionStore store);

    public abstract void onItemSelected(Object item);

    public abstract void openSettings();

    public abstract void showSortDialog(Context context);

    @Override
    public void onAttach(Context context) {
        // The adapter is built on attach, so it already exists when onCreateView attaches it to the
        // RecyclerView.
        super.onAttach(context);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        Objects.requireNonNull(activity);

        // The MenuItemListener made here goes to the adapter's selection callbacks; onCreateView
        // makes a separate one for the toolbar.
        this.adapter = new ItemAdapter(this, activity, new ListFragmentHolder(this), new ListFragmentHolder(this), new ListFragmentHolder(this),
                new MenuItemListener(this, context), new ValueMapper(2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        Objects.requireNonNull(activity);

        View root = inflater.inflate(R.layout.tabbed_list, container, false);
        SunPositionStore store = CompatUtils.getPersistenceStore(context);
        MaterialToolbar toolbar = (MaterialToolbar) root.findViewById(R.id.photo_toolbar);
        toolbar.setNavigationOnClickListener(new DismissClickListener(activity, 3));

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.photo_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(this.adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        TextView emptyView = (TextView) root.findViewById(R.id.photo_empty);
        // Observing with getViewLifecycleOwner rather than the fragment avoids adding a second
        // observer when the view is recreated while the fragment stays alive.
        this.observeItems(store).observe(getViewLifecycleOwner(), new ObserverAdapter(2, this, emptyView));

        Menu menu = toolbar.getMenu();
        // Items are added only while the toolbar menu is empty, so a menu that already has entries
        // gets no duplicate search or sort item.
        if (menu.size() == 0) {
            MenuItem searchItem = menu.add(0, R.id.search, 0, R.string.action_search);
            // The search field collapses back into the icon.
            searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            searchItem.setIcon(R.drawable.search);
            SearchView searchView = new SearchView(toolbar.getContext());
            searchItem.setActionView(searchView);
            searchItem.setOnActionExpandListener(new SearchExpandListener(this));
            searchView.setOnQueryTextListener(new QueryTextListener(this));
            MenuItem sortItem = menu.add(0, R.id.sort, 0, R.string.action_sort);
            sortItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            sortItem.setIcon(R.drawable.reorder);
        }

        toolbar.setOnMenuItemClickListener(new MenuItemListener(this, context));
        root.findViewById(R.id.add_button).setOnClickListener(new OptionClickListener(10, this));
        return root;
    }

    public final void applySorter(Sorter sorter) {
        FilterList list = (FilterList) this.adapter.list;
        // Holding the FilterList lock keeps the sorter change and the re-filter together as one
        // step for any code that synchronizes on the same list.
        synchronized (list) {
            ItemFilter itemFilter = list.filter;
            itemFilter.sorter = sorter;
            itemFilter.ready = true;
            // Re-filtering with the current query applies the new order without clearing an active
            // search.
            itemFilter.filter(list.query);
        }
    }
}
