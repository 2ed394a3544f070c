/*
 * Keeps the title view of an event_row row for binding and hides the row's color_sample view.
 */
package app.eventedit;

import com.melvario.sunpositioncore.R;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class EventTypeViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;

    public EventTypeViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.title);
        View colorSampleView = view.findViewById(R.id.color_sample);
        colorSampleView.setVisibility(View.GONE);
    }
}
