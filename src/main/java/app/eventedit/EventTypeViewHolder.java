package app.eventedit;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class EventTypeViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;

    public EventTypeViewHolder(View view) {
        super(view);
        titleView = view.findViewById(2131297003);
        View colorSampleView = view.findViewById(2131296515);
        // The colour sample in this row layout is hidden in this list.
        colorSampleView.setVisibility(View.GONE);
    }
}
