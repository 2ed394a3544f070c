/*
 * One LiveData observer class shared by several screens, with kind choosing what onChanged does.
 * Kind 0 fills an EventEditorState from a loaded event, 1 feeds a LocationPresenter, 2 refreshes a
 * filtered list fragment, and 3 updates a photo gallery pager. Any other kind updates a map
 * fragment's photo grid. target and argument are cast according to kind, so a mismatched pair
 * throws ClassCastException on the first change.
 */
package app.eventedit;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import app.locations.BaseListFragment;
import app.locations.PhotoGridAdapter;
import app.locations.LocationPresenter;
import app.moon.Coordinate;
import app.photomap.GalleryPageListener;
import app.photomap.GalleryFragment;
import app.photomap.MapFragment;
import app.photomap.PhotoPagerAdapter;
import app.ui.rows.SunEventType;

import com.gartetec.sunposition.persistence.EventWithLocation;
import com.gartetec.sunposition.persistence.SavedLocation;

import filtering.FilterList;

import selection.ItemFilter;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ObserverAdapter implements Observer {

  public final int kind;
  public final Object target;
  public final Object argument;
  public ObserverAdapter(int kind, Object target, Object argument) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
  }

  @Override
  public final void onChanged(Object entity) {
    switch (kind) {
      case 0:
        EventEditorState state = (EventEditorState) target;
        Bundle savedState1 = (Bundle) argument;
        EventWithLocation eventWithLocation = (EventWithLocation) entity;
        // A null result leaves the fields as they are and skips restoring saved state.
        if (eventWithLocation != null) {
          state.dateField.setValue(eventWithLocation.event.date, true);
          state.locationField.setValue(eventWithLocation.location, true);
          state.notesField.setValue(eventWithLocation.event.notes, true);
          state.eventTypeField.setValue(SunEventType.findByValue(eventWithLocation.event.celestialEventId), true);

          state.recurrenceField.setValue(eventWithLocation.getCoordinates(), true);
          state.reminderField.setValue(eventWithLocation.event.reminder, true);
          // Event type 3 sets the alarm flag, and any other type clears it.
          state.alarmField.setValue(eventWithLocation.getEventType() == 3, true);

          // Saved state is applied after the database values, so restored edits win. This runs on
          // every table change, so the bundle is reapplied each time and the summary recomputed.
          state.restoreFields(savedState1);
        }
        break;
      case 1:
        LocationPresenter presenter = (LocationPresenter) target;
        Bundle savedState = (Bundle) argument;
        SavedLocation storedLocation = (SavedLocation) entity;
        // The location is stored before the null check, so a null result clears it without
        // touching the values already shown.
        presenter.location = storedLocation;
        if (storedLocation != null) {
          presenter.applyInitialValues(storedLocation.name, storedLocation.notes,
              new Coordinate(storedLocation.latitude, storedLocation.longitude),
              storedLocation.timeZone,
              savedState);
        }
        break;
      case 2:
        BaseListFragment listFragment = (BaseListFragment) target;
        TextView emptyText = (TextView) argument;

        List list = (List) entity;
        FilterList filterList = (FilterList) listFragment.adapter.list;

        filterList.items = list;
        ItemFilter filter = (ItemFilter) filterList.filter;
        // forceRefresh is set before filtering with the unchanged query so the new items still go
        // through the filter.
        filter.forceRefresh = true;
        filter.filter(filterList.query);

        // The empty text shows only for a non-null empty list; a null list hides it.
        if (list != null && list.size() == 0) {
          emptyText.setVisibility(View.VISIBLE);
        } else {
          emptyText.setVisibility(View.GONE);
        }
        break;
      case 3:
        GalleryFragment fragment = (GalleryFragment) target;
        AtomicBoolean setPosition = (AtomicBoolean) argument;
        List currentList1 = (List) entity;
        PhotoPagerAdapter adapter = fragment.adapter;
        adapter.photos = currentList1;
        adapter.notifyDataSetChanged();

        // compareAndSet lets page restore and listener registration happen once per AtomicBoolean,
        // on the first change only. If pager is null at that moment the step is skipped for good.
        if (setPosition.compareAndSet(false, true)) {
          if (fragment.pager != null) {
            Integer pos = (Integer) fragment.viewModel.currentPage.getValue();
            // A missing or negative saved page leaves the pager on its current item.
            if (pos != null && pos >= 0) {
              fragment.pager.setCurrentItem(pos);
            }
            ViewPager pager = fragment.pager;
            GalleryPageListener listener = new GalleryPageListener(fragment);
            pager.addOnPageChangeListener(listener);
          }
        }
        break;
      default:
        MapFragment mapFragment = (MapFragment) target;
        TextView textView = (TextView) argument;
        List photos = (List) entity;

        PhotoGridAdapter listAdapter = mapFragment.photoAdapter;
        ((Handler) listAdapter.handler).post(() -> listAdapter.setPhotos(photos));

        if (photos != null && photos.size() == 0) {
          textView.setVisibility(View.VISIBLE);
        } else {
          textView.setVisibility(View.GONE);
        }
        break;
    }
  }
}
