/*
 * Drives a staggered photo grid where each day's photos sit under a full-width date header.
 * setPhotos keeps the plain photos in list and builds source, the flat row list that mixes
 * LocalDate headers with PhotoItems. Every adapter callback reads source, so positions, item types
 * and ids all count the headers. getItemViewType and onCreateViewHolder share the numbering 0 for
 * photo and 1 for header, and onBindViewHolder casts the holder according to the item it finds.
 * Selection state is read from a SelectionManager keyed by uri, and each reload also redraws the
 * fragment's map when one exists.
 */
package app.locations;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.R;
import app.photomap.HeaderViewHolder;
import app.photomap.ItemClickListener;
import app.photomap.MapFragment;
import app.photomap.PhotoLoadCallback;
import app.photomap.PhotoViewHolder;

import com.bumptech.glide.Glide;
import com.gartetec.sunposition.persistence.PhotoItem;

import org.threeten.bp.LocalDate;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import selection.SelectionManager;

/**
 * The photo grid with date headers of the photo map (was ItemAdapter's mode 1): list and source
 * are ArrayLists, pending is an ArrayDeque and handler is a Handler.
 */
public final class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set to 1 by the constructor; only getItemViewType branches on it, and the other callbacks
     * take their default branch for any value.
     */
    public int mode;
    public final MapFragment fragment;
    /**
     * Photos only, exactly as given to setPhotos; findPhoto searches here.
     */
    public final Object list;
    /**
     * The rows actually shown, headers and photos interleaved, indexed by adapter position.
     */
    public final Object source;
    public final Object pending;
    public final Object handler;
    /**
     * Its adapter field is pointed back at this adapter in the constructor.
     */
    public final SelectionManager selectionManager;

    @Override
    public final int getItemCount() {
        // Headers count as rows too: three photos over two days give five.
        return ((ArrayList) this.source).size();
    }

    @Override
    public final long getItemId(int position) {
        switch (this.mode) {
            default: {
                Object item = ((ArrayList) this.source).get(position);
                // Photos use the hash of their uri as the id and date headers use their own hash,
                // so these ids must stay distinct for stable ids to hold.
                return item instanceof PhotoItem
                        ? ((PhotoItem) item).uri.hashCode() : Objects.hashCode(item);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (this.mode) {
            case 1:
                // Photos are type 0 and anything else is a date header, type 1. onCreateViewHolder
                // relies on the same numbers.
                return !(((ArrayList) this.source).get(position) instanceof PhotoItem) ? 1 : 0;
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.mode) {
            default: {
                View itemView = holder.itemView;
                Object item = ((ArrayList) this.source).get(position);
                if (item instanceof PhotoItem) {
                    PhotoItem photo = (PhotoItem) item;
                    // In photo mode the selection keys are uris, not the items themselves.
                    boolean selected = this.selectionManager.selectionMode
                            && ((HashSet) this.selectionManager.selectedKeys).contains(photo.uri);
                    // The cast holds because getItemViewType gave photo rows type 0, which
                    // onCreateViewHolder turns into a PhotoViewHolder.
                    PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
                    ImageView imageView = photoHolder.thumbnail;
                    ConstraintSet constraints = photoHolder.selectionState;
                    ConstraintLayout container = photoHolder.content;
                    // The constraints are cloned from the current layout before the ratio changes,
                    // so the other constraints survive applyTo.
                    constraints.clone(container);
                    int width = photo.width;
                    Uri uri = photo.uri;
                    int height = photo.height;
                    // A 4000x3000 photo gives "4000:3000". If either side is 0 or unknown, the
                    // cell falls back to a square.
                    if (width > 0 && height > 0) {
                        String ratio = width + ":" + height;
                        constraints.setDimensionRatio(imageView.getId(), ratio);
                    } else {
                        constraints.setDimensionRatio(imageView.getId(), "1:1");
                    }
                    constraints.applyTo(container);
                    Context context = imageView.getContext();
                    // The image is center-cropped into the cell shaped above, with a
                    // PhotoLoadCallback for this holder and photo as the load listener.
                    Glide.with(context).load(uri).centerCrop()
                            .listener(new PhotoLoadCallback(photoHolder, photo)).into(imageView);
                    // The uri string gives each cell a unique transition name.
                    imageView.setTransitionName(uri.toString());
                    photoHolder.itemView.setSelected(selected);
                    // Selected cells are raised to the fragment's selectedElevation; unselected
                    // ones lie flat at 0.
                    photoHolder.card.setElevation(selected ? photoHolder.fragment.selectedElevation : 0.0F);
                    // The check mark shows only when selected.
                    photoHolder.selectedOverlay.setVisibility(!selected ? View.GONE : View.VISIBLE);
                    // From API level 30 a click first goes to a running selection. Below that only
                    // a click listener is set, with a different final argument.
                    if (Build.VERSION.SDK_INT >= 30) {
                        itemView.setOnClickListener(new ItemClickListener(this, photo, 0));
                    } else {
                        itemView.setOnClickListener(new ItemClickListener(this, photo, 1));
                    }
                } else {
                    // Any row that is not a photo is treated as a date header and spans all
                    // columns through setFullSpan, so each day starts on its own row.
                    HeaderViewHolder header = (HeaderViewHolder) holder;
                    LocalDate date = (LocalDate) item;
                    TextView titleView = header.label;
                    if (date == null) {
                        // A null date shows a fixed string resource instead of a formatted date.
                        titleView.setText(R.string.photo_unknown_date);
                    } else {
                        // The formatter comes from the fragment, handed to the holder in
                        // onCreateViewHolder.
                        titleView.setText(header.dateFormatter.format(date));
                    }
                    ((StaggeredGridLayoutManager.LayoutParams) header.itemView.getLayoutParams()).setFullSpan(true);
                }
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.mode) {
            default: {
                // Photo holders inflate from the parent's context, and headers from the fragment's
                // activity with the fragment's dateFormatter.
                MapFragment mapFragment = this.fragment;
                // viewType 0 must map to the photo holder, to match getItemViewType.
                return viewType == 0 ? new PhotoViewHolder(mapFragment, LayoutInflater.from(parent.getContext()), parent)
                        : new HeaderViewHolder(LayoutInflater.from(mapFragment.requireActivity()), parent, mapFragment.dateFormatter);
            }
        }
    }

    /**
     * Returns null, not -1, when no photo has this uri. Date headers are skipped.
     */
    public Integer positionOf(Uri uri) {
        // The result is a position in source, so headers count: with rows [dayA, p1, p2, dayB,
        // p3], the uri of p3 gives 4.
        ArrayList items = (ArrayList) this.source;
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof PhotoItem && ((PhotoItem) item).uri.equals(uri)) {
                return i;
            }
        }
        return null;
    }

    /**
     * The photos of the grid (list) and the rows shown (source): the photos, newest first, each day
     * under a header with its date (null: unknown date). The photo map is rebuilt from them.
     */
    public final void setPhotos(List photos) {
        ArrayList list = (ArrayList) this.list;
        ArrayList source = (ArrayList) this.source;
        // Both lists are emptied first, so null leaves the grid empty while the map is still
        // repopulated below.
        list.clear();
        source.clear();
        if (photos != null) {
            list.addAll(photos);
            boolean first = true;
            LocalDate day = null;
            for (Object o : photos) {
                // Every element must be a PhotoItem, or the cast throws after list has already
                // been filled.
                PhotoItem photo = (PhotoItem) o;
                // A header goes in before the first photo and whenever a date differs from the
                // previous photo's; Objects.equals treats two null dates as the same day. Dates A,
                // A, B give rows [A, p1, p2, B, p3], but only neighbours are compared, so dates A,
                // B, A give three headers.
                if (first || !Objects.equals(day, photo.date)) {
                    day = photo.date;
                    source.add(day);
                    first = false;
                }
                source.add(photo);
            }
        }
        // Refreshes the whole list, since any change can shift header positions.
        notifyDataSetChanged();
        // Before the map exists only the grid is updated.
        if (this.fragment.map != null) {
            this.fragment.populateMap(this.fragment.map);
        }
    }

    public PhotoItem findPhoto(Uri uri) {
        // Valid only in mode 1, where list is an ArrayList. Every element is cast to PhotoItem.
        ArrayList photos = (ArrayList) this.list;
        // Only photos are scanned, so headers never reach the cast; the first match wins, else
        // null.
        int size = photos.size();
        int i = 0;
        while (i < size) {
            Object item = photos.get(i);
            i++;
            PhotoItem photo = (PhotoItem) item;
            if (photo.uri.equals(uri)) {
                return photo;
            }
        }
        return null;
    }

    public PhotoGridAdapter(MapFragment mapFragment) {
        this.mode = 1;
        this.fragment = mapFragment;
        this.list = new ArrayList<>();
        this.source = new ArrayList<>();
        this.pending = new ArrayDeque<>();
        // The no-argument Handler is tied to the Looper of the thread running this constructor.
        this.handler = new Handler();
        // requireActivity throws IllegalStateException when the fragment is not attached, so the
        // adapter can only be built from an attached fragment whose activity is an
        // AppCompatActivity.
        this.selectionManager = new SelectionManager((AppCompatActivity) mapFragment.requireActivity(), null, null);
        this.selectionManager.adapter = this;
    }
}
