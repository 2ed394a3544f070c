/*
 * Row view for one SavedLocation: the constructor inflates the row layout and caches its views,
 * and bind fills in the name and a formatted coordinate line, then points the row's click listener
 * at the bound location.
 */
package app.locations;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.listeners.ClickDispatcher;

import com.gartetec.sunposition.persistence.SavedLocation;

import app.R;
import app.format.TimeFormatter;
import app.moon.Coordinate;

import selection.BindableViewHolder;

public final class LocationViewHolder extends BindableViewHolder {

    public final LocationListFragment owner;
    public final TextView nameView;
    public final TextView detailView;
    public final View rowView;

    public LocationViewHolder(LocationListFragment fragment, LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        super(inflater.inflate(R.layout.location_viewholder, parent, false));
        this.owner = fragment;
        View itemView = this.itemView;
        this.nameView = (TextView) itemView.findViewById(R.id.location_name);
        this.detailView = (TextView) itemView.findViewById(R.id.location_detail);
        this.detailView.setVisibility(View.VISIBLE);
        this.rowView = itemView.findViewById(R.id.location_row);
    }

    @Override
    public final void bind(Object item) {
        SavedLocation location = (SavedLocation) item;
        this.nameView.setText(location.name);
        // The owner's context is read at bind time; Fragment.getContext returns null once the
        // fragment is detached.
        String detail = TimeFormatter.formatLocation(this.owner.getContext(), new Coordinate(location.latitude, location.longitude));
        this.detailView.setText(detail);
        // A new listener is made on each bind because a recycled row shows a different location;
        // keeping the old one would report the previously bound item.
        ClickDispatcher listener = new ClickDispatcher(12, this, location);
        this.rowView.setOnClickListener(listener);
    }
}
