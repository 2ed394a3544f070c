/*
 * Supplies the rows of the event type chooser. The constructor builds the list once from
 * SunEventType.values(), keeping declaration order and only the types whose calcType.kind is 1.
 * Each bound row shows the type's localized label and gets a ClickDispatcher that holds this
 * adapter and the item and handles the pick.
 */
package app.eventedit;

import com.melvario.sunpositioncore.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.listeners.ClickDispatcher;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.rows.SunEventType;

public final class EventTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final EventChooserFragment host;
    public final ArrayList items;

    public EventTypeAdapter(EventChooserFragment host) {
        super();

        this.items = new ArrayList();
        this.host = host;
        SunEventType[] types = SunEventType.values();

        for(int i = 0; i < types.length; ++i) {
            SunEventType type = types[i];
            // Types with any other kind are left out of the chooser.
            if (type.calcType.kind == 1) {
                items.add(new EventTypeItem(type));
            }
        }

    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        EventTypeViewHolder holder = (EventTypeViewHolder)viewHolder;
        // The list is untyped, so items are cast back; the constructor adds only EventTypeItem
        // objects.
        EventTypeItem item = (EventTypeItem)this.items.get(position);

        TextView titleView = holder.titleView;
        titleView.setText(item.eventType.getLabel(titleView.getContext()));

        holder.itemView.setOnClickListener(new ClickDispatcher(7, this, item));

    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_row, parent, false);
        // Every row uses the event_row layout, and the holder hides its color sample.
        return new EventTypeViewHolder(view);
    }

}
