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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.E_2;
import androidx.lifecycle.H_2;

import activity.PackageActivity;

import app.listeners.ClickDispatcher;
import app.photomap.HeaderViewHolder;
import app.photomap.ItemClickListener;
import app.photomap.MapFragment;
import app.photomap.PhotoLoadCallback;
import app.photomap.PhotoViewHolder;

import bitmaps.CroppingTransform;
import bitmaps.DownsampleMode;

import checks.Conditions;

import com.bumptech.glide.Glide;
import com.gartetec.sunposition.persistence.ItemCallbacks;
import com.gartetec.sunposition.persistence.PhotoItem;

import constraints.ConstraintSnapshot;

import dates.EventDate;

import filtering.FilterList;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import recycler.RecyclerAdapter;
import recycler.RecyclerViewHolder;
import recycler.SpanLayoutParams;

import requests.LoadOptions;

import selection.AdapterUpdateCallback;
import selection.BindableViewHolder;
import selection.ItemLongClickListener;
import selection.OverlayRenderer;

/**
 * Serves two lists, picked by mode. In mode 0, list is a FilterList and source, pending and
 * handler are PresenterHolders. In mode 1, list and source are ArrayLists, pending is an
 * ArrayDeque and handler is a Handler. The casts in every method rely on this pairing.
 */
public final class ItemAdapter extends RecyclerAdapter {

    // 0: filtered list of saved items, 1: photo grid with date headers
    public int mode;
    public final E_2 fragment;
    public final Object list;
    public final Object source;
    public final Object pending;
    public final Object handler;
    public final OverlayRenderer selectionManager;

    public ItemAdapter(BaseListFragment fragment, PackageActivity activity, PresenterHolder sourceHolder, PresenterHolder presenterHolder, PresenterHolder pendingHolder, MenuItemListener menuListener,
                       ValueMapper mapper) {
        this.mode = 0;
        this.fragment = fragment;
        setHasStableIds(true);
        this.list = new FilterList(
                new AdapterUpdateCallback(this),
                new AdapterUpdateCallback(this)
        );
        this.source = sourceHolder;
        this.pending = pendingHolder;
        this.handler = presenterHolder;
        ItemCallbacks callbacks = new ItemCallbacks();
        callbacks.owner = this;
        callbacks.listener = menuListener;
        callbacks.presenter = sourceHolder;
        this.selectionManager = new OverlayRenderer(activity, callbacks, mapper);
    }

    /**
     * Matches by stable id, not by equals, so a newer instance of the same row still finds its
     * position. Only one row is notified. If the id is absent, nothing is sent. Valid only in mode
     * 0.
     */
    public static void refreshItem(ItemAdapter adapter, Object item) {
        FilterList list = (FilterList) adapter.list;
        PresenterHolder holder = (PresenterHolder) adapter.source;
        long stableId = holder.presenter.getStableId(item);
        int position = -1;
        // A null item list counts as empty, so the loop does not run.
        for (int i = 0; i < (list.items != null ? ((List) list.items).size() : 0); i++) {
            if (holder.presenter.getStableId(((List) list.items).get(i)) == stableId) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            adapter.observable.notifyRangeChanged(position, 1, null);
        }
    }

    @Override
    public final int getItemCount() {
        switch (this.mode) {
            case 0: {
                // A FilterList that has not received items yet has null items; that counts as 0
                // rows.
                List items = (List) ((FilterList) this.list).items;
                return items != null ? items.size() : 0;
            }
            default:
                return ((ArrayList) this.source).size();
        }
    }

    @Override
    public final long getItemId(int position) {
        switch (this.mode) {
            case 0: {
                PresenterHolder holder = (PresenterHolder) this.source;
                Object item = ((List) ((FilterList) this.list).items).get(position);
                return holder.presenter.getStableId(item);
            }
            default: {
                Object item = ((ArrayList) this.source).get(position);
                // Photos use the hash of their uri as the id and date headers use their own hash,
                // so these ids must stay distinct for stable ids to hold.
                return item instanceof PhotoItem
                        ? ((PhotoItem) item).uri.hashCode() : ((EventDate) item).hashCode();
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
    public final void onBindViewHolder(RecyclerViewHolder holder, int position) {
        switch (this.mode) {
            case 0: {
                BindableViewHolder bindable = (BindableViewHolder) holder;
                Object item = ((List) ((FilterList) this.list).items).get(position);
                bindable.bind(item);
                // Set on every bind because views are recycled. Otherwise a reused row would keep
                // the previous row's selected state.
                bindable.itemView.setSelected(this.selectionManager.selectionMode &&
                        ((HashSet) this.selectionManager.selectedKeys).contains(item));
                return;
            }
            default: {
                View itemView = holder.itemView;
                Object item = ((ArrayList) this.source).get(position);
                if (item instanceof PhotoItem) {
                    PhotoItem photo = (PhotoItem) item;
                    // In photo mode the selection keys are uris, not the items themselves.
                    boolean selected = this.selectionManager.selectionMode
                            && ((HashSet) this.selectionManager.selectedKeys).contains(photo.uri);
                    PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
                    ImageView imageView = photoHolder.imageView;
                    ConstraintSnapshot constraints = photoHolder.constraints;
                    ConstraintLayout container = photoHolder.container;
                    // The constraints are cloned from the current layout before the ratio changes,
                    // so the other constraints survive applyTo.
                    constraints.cloneFrom(container);
                    int width = photo.width;
                    Uri uri = photo.uri;
                    int height = photo.height;
                    // A 4000x3000 photo gives "4000:3000". If either side is 0 or unknown, the
                    // cell falls back to a square.
                    if (width > 0 && height > 0) {
                        Locale locale = Locale.US;
                        String ratio = width + ":" + height;
                        constraints.getConstraint(imageView.getId()).layout.dimensionRatio = ratio;
                    } else {
                        constraints.getConstraint(imageView.getId()).layout.dimensionRatio = "1:1";
                    }
                    constraints.applyTo(container);
                    Context context = imageView.getContext();
                    Conditions.checkNotNull("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).",
                            context);
                    Glide.get(context).requestManagerRetriever.get(context).load(uri)
                            .apply(new LoadOptions().transform(DownsampleMode.standard, new CroppingTransform(), true))
                            .listener(new PhotoLoadCallback(photoHolder, photo)).into(imageView);
                    // The uri string gives each cell a unique transition name.
                    imageView.setTransitionName(uri.toString());
                    photoHolder.itemView.setSelected(selected);
                    photoHolder.card.setElevation(selected ? photoHolder.fragment.selectedElevation : 0.0F);
                    // 8 is View.GONE and 0 is View.VISIBLE, so the check mark shows only when
                    // selected.
                    photoHolder.checkMark.setVisibility(!selected ? 8 : 0);
                    // From API level 30 a long click is handled too. Below that only a click
                    // listener is set, with a different final argument.
                    if (Build.VERSION.SDK_INT >= 30) {
                        itemView.setOnClickListener(new ItemClickListener(this, photo, 0));
                        itemView.setOnLongClickListener(new ItemLongClickListener(this, photo, 1));
                    } else {
                        itemView.setOnClickListener(new ItemClickListener(this, photo, 1));
                    }
                } else {
                    HeaderViewHolder header = (HeaderViewHolder) holder;
                    EventDate date = (EventDate) item;
                    TextView titleView = header.titleView;
                    if (date == null) {
                        // A null date shows a fixed string resource instead of a formatted date.
                        titleView.setText(2131821090);
                    } else {
                        titleView.setText(header.formatter.format(date));
                    }
                    ((SpanLayoutParams) header.itemView.getLayoutParams()).fullSpan = true;
                }
                return;
            }
        }
    }

    @Override
    public final RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.mode) {
            case 0: {
                PresenterHolder presenterHolder = (PresenterHolder) this.handler;
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                RecyclerViewHolder holder = presenterHolder.presenter.createViewHolder(inflater, parent);
                View itemView = holder.itemView;
                // Listeners are attached once per created holder, not on each bind.
                itemView.setOnClickListener(new ClickDispatcher(3, this, holder));
                itemView.setOnLongClickListener(new ItemLongClickListener(this, holder, 0));
                return holder;
            }
            default: {
                MapFragment mapFragment = (MapFragment) this.fragment;
                // viewType 0 must map to the photo holder, to match getItemViewType.
                return viewType == 0 ? new PhotoViewHolder(mapFragment, LayoutInflater.from(parent.getContext()), parent)
                        : new HeaderViewHolder(LayoutInflater.from(mapFragment.V()), parent, mapFragment.dateFormatter);
            }
        }
    }

    /**
     * Returns null, not -1, when no photo has this uri. Date headers are skipped.
     */
    public Integer positionOf(Uri uri) {
        ArrayList items = (ArrayList) this.source;
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof PhotoItem && ((PhotoItem) item).uri.equals(uri)) {
                return i;
            }
        }
        return null;
    }

    public PhotoItem findPhoto(Uri uri) {
        // Valid only in mode 1, where list is an ArrayList. Every element is cast to PhotoItem.
        ArrayList photos = (ArrayList) this.list;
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

    public ItemAdapter(MapFragment mapFragment) {
        this.mode = 1;
        this.fragment = mapFragment;
        this.list = new ArrayList<>();
        this.source = new ArrayList<>();
        this.pending = new ArrayDeque<>();
        // The no-argument Handler is tied to the Looper of the thread running this constructor.
        this.handler = new Handler();
        this.selectionManager = new OverlayRenderer(mapFragment.V(), new H_2(11, this), new ValueMapper(3));
    }
}
