package app.photomap;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import format.DateStringConverter;

import recycler.RecyclerViewHolder;

public final class HeaderViewHolder extends RecyclerViewHolder {
    public final TextView label;
    public final DateStringConverter item;

    public HeaderViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, DateStringConverter item) {
        // The inflated layout's root must be a TextView, or the cast below throws.
        super(layoutInflater.inflate(2131493028, viewGroup, false));
        this.label = (TextView) this.itemView;
        this.item = item;
    }
}
