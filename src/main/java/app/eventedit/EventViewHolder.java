/*
 * View holder for one event row. It inflates event_row, caches five child views, and bind fills
 * them from an EventItem. The title is the event's location name, and the subtitle, notes and
 * event-type label are hidden when null. The action view gets a ClickDispatcher of kind 10
 * carrying this holder and the row.
 */
package app.eventedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.listeners.ClickDispatcher;

import com.gartetec.sunposition.R;

import selection.BindableViewHolder;

public final class EventViewHolder extends BindableViewHolder {

  public final EventListFragment owner;
  public final TextView titleView;
  public final TextView timeView;
  public final TextView subtitleView;
  public final TextView notesView;
  public final View actionView;

  public EventViewHolder(EventListFragment owner, LayoutInflater inflater, ViewGroup parent) {
    super(inflater.inflate(R.layout.event_row, parent, false));
    this.owner = owner;
    titleView = itemView.findViewById(R.id.title);
    timeView = itemView.findViewById(R.id.time);
    subtitleView = itemView.findViewById(R.id.subtitle);
    notesView = itemView.findViewById(R.id.notes);
    actionView = itemView.findViewById(R.id.action);
  }

  @Override
  public final void bind(Object item) {
    EventItem row = (EventItem) item;

    String title = row.event.location.name;

    titleView.setText(title);

    actionView.setOnClickListener(new ClickDispatcher(10, this, row));

    String subtitle = row.timeText;
    if (subtitle != null) {
      subtitleView.setText(subtitle);
    }
    subtitleView.setVisibility(subtitle != null ? View.VISIBLE : View.GONE);

    String detail = row.detail;
    // Notes text is set even when null. A hidden subtitle or label keeps the text of whatever row
    // this holder showed before, but stays invisible.
    notesView.setText(detail);
    notesView.setVisibility(detail != null ? View.VISIBLE : View.GONE);

    Context context = owner.getContext();

    String label = row.eventType.getLabel(context);
    if (label != null) {
      timeView.setText(label);
    }
    timeView.setVisibility(label != null ? View.VISIBLE : View.GONE);
  }
}
