/*
 * Holds the views of one photo grid cell inflated from item_photo, plus the MapFragment that owns
 * the grid, so load callbacks created for this cell can reach the fragment's pending transition
 * state.
 */
package app.photomap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.melvario.sunpositioncore.R;

public final class PhotoViewHolder extends RecyclerView.ViewHolder {
    /**
     * Created empty for each holder. The constructor fills in none of its constraints.
     */
    public final ConstraintSet selectionState;

    public final MapFragment fragment;

    public final MaterialCardView card;

    public final ConstraintLayout content;

    public final ImageView thumbnail;

    public final View selectedOverlay;

    public PhotoViewHolder(MapFragment mapFragment, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Inflated without attaching to the parent, because RecyclerView adds item views itself.
        super(layoutInflater.inflate(R.layout.item_photo, viewGroup, false));
        this.selectionState = new ConstraintSet();
        this.fragment = mapFragment;
        View view = this.itemView;
        this.content = view.findViewById(R.id.photo_content);
        this.thumbnail = view.findViewById(R.id.photo_thumbnail);
        this.selectedOverlay = view.findViewById(R.id.photo_check);
        this.card = view.findViewById(R.id.photo_card);
    }
}
