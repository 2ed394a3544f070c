/*
 * Holds one header row of the photo list. The root view of item_photo_header is used directly as
 * the label TextView. The holder also keeps the date formatter that the adapter passes in.
 */
package app.photomap;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvario.sunpositioncore.R;

import org.threeten.bp.format.DateTimeFormatter;


public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView label;
    public final DateTimeFormatter dateFormatter;

    public HeaderViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, DateTimeFormatter dateFormatter) {
        super(layoutInflater.inflate(R.layout.item_photo_header, viewGroup, false));
        // The cast only works while the layout's root element is a TextView. Any other root throws
        // ClassCastException.
        this.label = (TextView) this.itemView;
        this.dateFormatter = dateFormatter;
    }
}
