package app.photomap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

public final class PhotoViewHolder extends RecyclerView.ViewHolder {
    public final ConstraintSet selectionState;

    public final MapFragment fragment;

    public final MaterialCardView card;

    public final ConstraintLayout content;

    public final ImageView thumbnail;

    public final View selectedOverlay;

    /**
     * Inflated without attaching to the parent, since the recycler attaches item views itself. The
     * fragment is kept so load callbacks can clear its pending URI.
     */
    public PhotoViewHolder(MapFragment mapFragment, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        super(layoutInflater.inflate(2131493029, viewGroup, false));
        this.selectionState = new ConstraintSet();
        this.fragment = mapFragment;
        View view = this.itemView;
        this.content = (ConstraintLayout) view.findViewById(2131296411);
        this.thumbnail = (ImageView) view.findViewById(2131296621);
        this.selectedOverlay = view.findViewById(2131296913);
        this.card = (MaterialCardView) view.findViewById(2131296385);
    }
}
