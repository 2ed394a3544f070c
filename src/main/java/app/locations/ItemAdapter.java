/*
 * RecyclerView adapter whose rows come from a FilterList, with the owning BaseListFragment
 * supplying stable ids and view holders through ListFragmentHolder objects, and a SelectionManager
 * tracking multi-selection. The FilterList reports its changes through an
 * AdapterListUpdateCallback bound to this adapter, so updates arrive as item-range notifications.
 * Binding marks rows as selected from the selection manager's state, and refreshItem rebinds a
 * single row that it finds by stable id.
 */
package app.locations;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ClickDispatcher;

import com.gartetec.sunposition.persistence.ItemCallbacks;

import filtering.FilterList;

import java.util.HashSet;
import java.util.List;

import selection.BindableViewHolder;
import selection.ItemLongClickListener;
import selection.SelectionManager;

/**
 * Serves a filtered list of saved items: list is a FilterList and source, pending and handler are
 * ListFragmentHolders. The photo grid (mode 1) is PhotoGridAdapter.
 */
public final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 0: filtered list of saved items
    public int mode;
    public final Fragment fragment;
    public final Object list;
    public final Object source;
    public final Object pending;
    public final Object handler;
    public final SelectionManager selectionManager;

    public ItemAdapter(BaseListFragment fragment, AppCompatActivity activity, ListFragmentHolder sourceHolder, ListFragmentHolder handlerHolder, ListFragmentHolder pendingHolder, MenuItemListener menuListener,
                       ValueMapper mapper) {
        this.mode = 0;
        this.fragment = fragment;
        // RecyclerView throws if setHasStableIds is called once the adapter has observers, so it
        // is set here, before any setAdapter call; the ids come from getItemId.
        setHasStableIds(true);
        this.list = new FilterList(
                new AdapterListUpdateCallback(this),
                fragment
        );
        this.source = sourceHolder;
        this.pending = pendingHolder;
        this.handler = handlerHolder;
        ItemCallbacks callbacks = new ItemCallbacks();
        callbacks.owner = this;
        callbacks.listener = menuListener;
        callbacks.presenter = sourceHolder;
        this.selectionManager = new SelectionManager(activity, callbacks, mapper);
        this.selectionManager.adapter = this;
    }

    /**
     * Finds the row by comparing stable ids rather than object identity, so an updated copy of an
     * item still finds its row. The scan is linear and stops at the first match. Example: with ids
     * [4, 9, 12] and an item whose id is 9, position becomes 1 and only row 1 is rebound. An id
     * not in the list, or a null item list, notifies nothing.
     */
    public static void refreshItem(ItemAdapter adapter, Object item) {
        FilterList list = (FilterList) adapter.list;
        ListFragmentHolder holder = (ListFragmentHolder) adapter.source;
        long stableId = holder.fragment.getStableId(item);
        int position = -1;
        for (int i = 0; i < (list.items != null ? list.items.size() : 0); i++) {
            if (holder.fragment.getStableId(list.items.get(i)) == stableId) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public final int getItemCount() {
        // Every mode takes the default branch here, and a null item list counts as empty.
        switch (this.mode) {
            default: {
                List items = ((FilterList) this.list).items;
                return items != null ? items.size() : 0;
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        switch (this.mode) {
            default: {
                ListFragmentHolder holder = (ListFragmentHolder) this.source;
                Object item = (((FilterList) this.list).items).get(position);
                // Delegating to the fragment keeps each id tied to its item through filtering and
                // re-sorting, so RecyclerView can match rows across updates.
                return holder.fragment.getStableId(item);
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.mode) {
            default: {
                BindableViewHolder bindable = (BindableViewHolder) holder;
                Object item = (((FilterList) this.list).items).get(position);
                bindable.bind(item);
                // Selection is set on every bind because recycled views would otherwise keep the
                // state of the row they showed before. Membership is checked on the item object
                // itself, not its id, and only while selection mode is on.
                bindable.itemView.setSelected(this.selectionManager.selectionMode &&
                        ((HashSet) this.selectionManager.selectedKeys).contains(item));
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored. Listeners are attached once per created holder, not per bind, and
        // they get the holder rather than an item because the same holder shows different items as
        // it is recycled.
        switch (this.mode) {
            default: {
                ListFragmentHolder handlerHolder = (ListFragmentHolder) this.handler;
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                RecyclerView.ViewHolder holder = handlerHolder.fragment.createViewHolder(inflater, parent);
                View itemView = holder.itemView;
                itemView.setOnClickListener(new ClickDispatcher(3, this, holder));
                itemView.setOnLongClickListener(new ItemLongClickListener(this, holder, 0));
                return holder;
            }
        }
    }
}
