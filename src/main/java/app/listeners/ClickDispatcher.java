/*
 * Routes each click to one of fourteen actions, picked by caseIndex, with owner and extra cast to
 * the types that case expects. Most actions hand a result back (an activity result, a fragment
 * result, a picker value or a list selection), push an editor fragment over android.R.id.content
 * with a back-stack entry, or go back through the activity's back dispatcher. A wrong pairing of
 * index and objects fails with a ClassCastException when clicked, not when the listener is built.
 * Nothing is kept between clicks except the three final fields.
 */
package app.listeners;

import androidx.fragment.app.FragmentActivity;
import app.fennevel.FenneVelFragment;
import app.eventedit.EventChooserFragment;
import app.eventedit.EventEditorState;
import app.eventedit.EventItem;
import app.eventedit.EventReminderFragment;
import app.eventedit.EventTypeAdapter;
import app.eventedit.EventTypeItem;
import app.eventedit.EventViewHolder;
import app.eventedit.WeekdayRecurrenceDialogFragment;
import app.format.TimeFormatter;
import app.locations.ItemAdapter;
import app.locations.LocationFragment;
import app.locations.LocationPresenter;
import app.locations.LocationViewHolder;
import app.locations.ListFragmentHolder;
import filtering.FilterList;
import app.moon.Coordinate;
import widget.ItemViewHolder;
import widget.SelectableItem;
import app.sunposition.main.HostActivity;
import app.sunposition.main.LocationSelectionListener;
import app.sunposition.main.MapFragment;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalTime;
import androidx.transition.TransitionManager;
import app.ui.rows.SunEventType;
import app.ui.rows.SunPositionFragment;
import app.ui.rows.SunRowHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.melvario.sunpositioncore.SearchLocationActivity;
import com.melvario.sunpositioncore.photos.PhotoActivity;
import com.melvario.sunpositiondemo.SunPositionDemoActivity;
import com.google.android.gms.maps.model.LatLng;
import com.gartetec.sunposition.R;
import com.gartetec.sunposition.persistence.SavedLocation;
import com.gartetec.sunposition.widget.SwitchIconView;
import com.google.android.material.timepicker.MaterialTimePicker;

import recurrence.RepeatMode;
import recurrence.RepeatSchedule;


/**
 * Click listener whose behaviour is chosen by {@code caseIndex}; {@code owner} and
 * {@code extra} carry the objects each case works on.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the action in onClick; 0 to 12 have their own case, and every other value, including
     * negatives, runs the default case that opens PhotoActivity.
     */
    public final int caseIndex;
    /**
     * Object the chosen case acts on; its type depends on caseIndex, e.g. an IntCallback for 0 or
     * a MapFragment for 1.
     */
    public final Object owner;
    /**
     * Second object for the chosen case, such as the LatLng to return, the clicked holder or the
     * item that was tapped.
     */
    public final Object extra;

    /**
     * Stores the three values unchanged; nothing is checked here, so a mismatch shows only when
     * the view is clicked.
     */
    public ClickDispatcher(int caseIndex, Object owner, Object extra) {
        this.caseIndex = caseIndex;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        // Each case casts owner and extra, does its work and returns, so no case falls through to
        // the next.
        switch (caseIndex) {
            case 0: {
                // Wraps another dispatcher: the wrapped click runs first and the callback gets 1
                // only after it returns, so an exception there skips the callback.
                IntCallback callback = (IntCallback) owner;
                ((ClickDispatcher) extra).onClick(view);
                callback.invoke(1);
                return;
            }
            case 1: {
                // Returns a map point to the search screen, which must be the MapFragment's
                // listener, and closes that screen.
                MapFragment mapFragment = (MapFragment) owner;
                LatLng latLng = (LatLng) extra;
                LocationSelectionListener locationSelectionListener = mapFragment.listener;
                double latitude = latLng.latitude;
                double longitude = latLng.longitude;
                SearchLocationActivity searchLocationActivity = (SearchLocationActivity) locationSelectionListener;
                searchLocationActivity.setResult(Activity.RESULT_OK);
                Intent intent = new Intent();
                intent.putExtra("lat", latitude);
                intent.putExtra("long", longitude);
                // The coordinates go back under the keys "lat" and "long".
                searchLocationActivity.setResult(Activity.RESULT_OK, intent);
                // finish() comes after the result is set so the caller receives the coordinates.
                searchLocationActivity.finish();
                return;
            }

            case 2: {
                HostActivity hostActivity = (SunPositionDemoActivity) owner;
                MaterialTimePicker picker = (MaterialTimePicker) extra;
                // The modulo keeps the hour inside 0 to 23, the range LocalTime.of accepts; e.g.
                // 24 becomes 0, giving midnight.
                hostActivity.presenter.setTime(LocalTime.of(picker.getHour() % 24, picker.getMinute()), true);
                return;
            }
            case 3: {
                // Handles a tap on a list row, looked up through the adapter's filtered item list
                // at the holder's position.
                ItemAdapter itemAdapter = (ItemAdapter) owner;
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) extra;
                // Position of the holder in its bound adapter, or -1 when it is not attached.
                int absoluteAdapterPosition = holder.getAbsoluteAdapterPosition();
                Object item = ((FilterList) itemAdapter.list).items.get(absoluteAdapterPosition);

                // The selection manager sees the item first; only when it does not consume the
                // click does the hosting fragment receive it as a plain selection.
                if (!itemAdapter.selectionManager.consumeClick(item)) {
                    ((ListFragmentHolder) itemAdapter.pending).fragment.onItemSelected(item);
                    return;
                }
                return;
            }
            case 4: {
                // Toggles the legend on the switch, then shows or hides the legend panel to match.
                FenneVelFragment fenneVelFragment = (FenneVelFragment) owner;
                ViewGroup viewGroup = (ViewGroup) extra;
                SwitchIconView switchIconView = fenneVelFragment.legendSwitch;
                switchIconView.setIconEnabled(!switchIconView.iconEnabled);
                // Must run before the visibility change so the change inside viewGroup is
                // animated; a null transition makes the framework use its default one.
                TransitionManager.beginDelayedTransition(viewGroup, null);
                // The legend follows the switch's new state.
                fenneVelFragment.legendContainer.setVisibility(!fenneVelFragment.legendSwitch.iconEnabled ? View.GONE : View.VISIBLE);
                return;
            }
            case 5: {
                SunRowHolder sunRowHolder = (SunRowHolder) owner;
                SunPositionFragment sunPositionFragment = (SunPositionFragment) extra;
                Context context = sunRowHolder.context;
                Coordinate coordinate = sunRowHolder.location;

                // A row with no coordinate does nothing on click.
                if (coordinate != null) {
                    String title = sunRowHolder.titleView.getText().toString();
                    // The placeholder label is not kept as a name; it is replaced by the formatted
                    // coordinate, so the editor opens with a readable title.
                    if (title.equals(context.getString(R.string.unknown_location_label))) {
                        title = TimeFormatter.formatLocation(context, coordinate);
                    }
                    // Opens the location editor seeded with a name, "lat" and "lon", tagged
                    // "savelocation", and put on the back stack so Back returns to the list.
                    FragmentManager parentFragmentManager = sunPositionFragment.getParentFragmentManager();
                    FragmentTransaction transaction = parentFragmentManager.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", title);
                    bundle.putDouble("lat", coordinate.latitude);
                    bundle.putDouble("lon", coordinate.longitude);
                    LocationFragment locationFragment = new LocationFragment();
                    locationFragment.setArguments(bundle);
                    // Over the whole content, like the other editors opened from lists.
                    transaction.replace(android.R.id.content, locationFragment, "savelocation");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                return;
            }
            case 6: {
                SelectableItem selectableItem = (SelectableItem) owner;
                ItemViewHolder itemViewHolder = (ItemViewHolder) extra;
                // Flips the item's checked flag and copies the new value to the row's checkbox, so
                // the model and view stay in step; e.g. an unchecked item becomes checked in both.
                boolean checked = !selectableItem.checked;
                selectableItem.checked = checked;
                itemViewHolder.checkBox.setChecked(checked);
                return;
            }
            case 7: {
                EventTypeAdapter eventTypeAdapter = (EventTypeAdapter) owner;
                EventTypeItem eventTypeItem = (EventTypeItem) extra;

                // Applies the picked sun event type to the reminder editor, then leaves the
                // chooser.
                EventChooserFragment eventChooserFragment = eventTypeAdapter.host;
                SunEventType eventType = eventTypeItem.eventType;

                EventReminderFragment listener = eventChooserFragment.listener;
                // With no listener the choice is dropped, but the chooser still closes through the
                // back dispatcher below.
                if (listener != null) {
                    listener.getPresenter(listener.getContext(), null).eventTypeField.setValue(eventType, false);
                }
                eventChooserFragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 8: {
                WeekdayRecurrenceDialogFragment weekdayRecurrenceDialogFragment = (WeekdayRecurrenceDialogFragment) owner;
                CheckBox[] checkBoxArr = (CheckBox[]) extra;

                // Builds a weekly schedule from the seven checkboxes; checkBoxArr must hold at
                // least seven entries.
                RepeatSchedule repeatSchedule = RepeatSchedule.NONE;
                // One bit per checked weekday.
                int weekdays = 0;
                for (int day = 0; day < 7; day++) {
                    if (checkBoxArr[day].isChecked()) {
                        // DayOfWeek.of(day + 1).getValue() - 1 equals day, so box 0 (Monday) sets
                        // bit 0; ticking boxes 0 and 2 gives 1 | 4 = 5.
                        weekdays |= (1 << (DayOfWeek.of(day + 1).getValue() - 1));
                    }
                }
                Bundle bundle = new Bundle();
                // The schedule is sent to the parent manager under "customrepeat" and key
                // "recurrence", where a listener for that key reads it; the dialog is dismissed
                // afterwards.
                bundle.putSerializable("recurrence", new RepeatSchedule(RepeatMode.WEEKLY, weekdays));
                weekdayRecurrenceDialogFragment.getParentFragmentManager().setFragmentResult("customrepeat", bundle);
                weekdayRecurrenceDialogFragment.dismiss();
                return;
            }
            case 9: {
                // Saves the event being edited and leaves the editor on success.
                EventEditorState eventEditorState = (EventEditorState) owner;
                FragmentActivity packageActivity = (FragmentActivity) extra;
                boolean saved = eventEditorState.save();

                // Going back runs only when save() succeeds, so a failed save leaves the screen
                // as it is.
                if (saved) {
                    packageActivity.getOnBackPressedDispatcher().onBackPressed();
                }
                return;
            }
            case 10: {
                // Opens the reminder editor for the tapped event by its id, over the whole content
                // and on the back stack.
                EventViewHolder eventViewHolder = (EventViewHolder) owner;
                EventItem eventItem = (EventItem) extra;

                FragmentManager parentFragmentManager = eventViewHolder.owner.getParentFragmentManager();
                FragmentTransaction transaction = parentFragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                // Only the id is passed; the editor is given no other data for the event here.
                bundle.putLong("eventId", eventItem.event.event.id);
                EventReminderFragment eventReminderFragment = new EventReminderFragment();
                eventReminderFragment.setArguments(bundle);
                transaction.replace(android.R.id.content, eventReminderFragment, null);
                transaction.addToBackStack(null);
                transaction.commit();
                return;
            }
            case 11: {
                // Saves the edited location and leaves the screen on success.
                LocationPresenter locationPresenter = (LocationPresenter) owner;
                FragmentActivity packageActivity = (FragmentActivity) extra;
                boolean trySave = locationPresenter.trySave();
                // Going back runs only when trySave() succeeds.
                if (trySave) {
                    packageActivity.getOnBackPressedDispatcher().onBackPressed();
                }
                return;
            }
            case 12: {
                // Opens the location editor for a saved location by its id, over the whole
                // content.
                LocationViewHolder locationViewHolder = (LocationViewHolder) owner;
                SavedLocation savedLocation = (SavedLocation) extra;

                Fragment fragment = locationViewHolder.owner;

                FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putLong("locationId", savedLocation.locationId);
                LocationFragment locationFragment = new LocationFragment();
                locationFragment.setArguments(bundle);
                // The list fragment is set as target with request code 1 so the editor can report
                // back to it.
                locationFragment.setTargetFragment(fragment, 1);
                FragmentTransaction transaction = parentFragmentManager.beginTransaction();
                transaction.replace(android.R.id.content, locationFragment, null);
                transaction.addToBackStack(null);
                transaction.commit();
                return;
            }
            default: {
                // Starts the photo screen from the summary fragment, only when its activity is a
                // HostActivity; otherwise the click does nothing.
                Fragment summaryFragment = (Fragment) owner;
                Coordinate coordinate = (Coordinate) extra;
                FragmentActivity activity = summaryFragment.requireActivity();
                if (activity instanceof HostActivity) {
                    HostActivity hostActivity = (HostActivity) activity;
                    Intent intent = new Intent(hostActivity, PhotoActivity.class);
                    // The starting point is passed as "initial" only when a coordinate exists;
                    // with null the photo screen gets no extra.
                    if (coordinate != null) {
                        intent.putExtra("initial", new LatLng(coordinate.latitude, coordinate.longitude));
                    }
                    // Request code 7003 identifies this launch when the host activity receives the
                    // result.
                    hostActivity.startActivityForResult(intent, 7003);
                }
                return;
            }
        }
    }
}
