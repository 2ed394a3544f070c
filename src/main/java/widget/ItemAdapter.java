/*
 * Shows sun event types in a RecyclerView, one row per entry of the public items list, with the
 * type's label and a check box. Rows are inflated from widget_config_item and filled from each
 * SelectableItem's label and checked flag.
 */
package widget;

import app.listeners.ClickDispatcher;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvario.sunpositioncore.R;

import java.util.ArrayList;

public final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<SelectableItem> items;

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) recyclerViewHolder;
        SelectableItem selectableItem = this.items.get(position);
        itemViewHolder.title.setText(selectableItem.eventType.getLabel(itemViewHolder.title.getContext()));
        itemViewHolder.checkBox.setChecked(selectableItem.checked);
        // The listener is created again on every bind with the current item and holder, so a
        // recycled view never keeps a listener for the row it showed before.
        itemViewHolder.itemView.setOnClickListener(new ClickDispatcher(6, selectableItem, itemViewHolder));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.widget_config_item, viewGroup, false));
    }
}
