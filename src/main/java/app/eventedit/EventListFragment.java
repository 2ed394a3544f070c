/*
 * Lists saved event reminders on the generic list base, with picking, sorting, searching and a
 * route to settings. observeItems feeds the list: the loading flag drives a switchMap into an
 * EventLoader over the store, and the result is mapped through a second EventLoader bound to this
 * fragment. submitItems hands items to a DatabaseJob on the store's executor. onAttach resolves
 * the selection listener, loads the alarm settings, applies the saved sort and, on API 31 and
 * later, registers a receiver for exact-alarm permission changes that onDetach unregisters. A
 * banner with a click action appears while a needed permission is missing.
 */
package app.eventedit;

import com.melvario.sunpositioncore.R;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import kotlin.jvm.functions.Function1;

import com.melvario.sunpositioncore.events.LoadEvents;
import com.google.android.material.appbar.MaterialToolbar;
import com.gartetec.sunposition.persistence.EventWithLocation;
import com.gartetec.sunposition.persistence.DatabaseJob;
import com.gartetec.sunposition.persistence.SunPositionStore;

import java.util.ArrayList;

import handlers.AddedOrderSorter;
import app.prefs.AlarmRepository;
import selection.BindableViewHolder;
import app.locations.BaseListFragment;
import app.map.MapUtils;
import app.sunposition.main.CompatUtils;
import maps.TextFilter;
import app.receivers.ExactAlarmReceiver;

public class EventListFragment extends BaseListFragment<EventItem> {

    /**
     * Opens the system page for granting this package full-screen intents, addressed through a
     * "package:" URI. Below API 34 it does nothing.
     */
    public static void openFullScreenIntentSettings(Activity activity) {
        // Full-screen notifications are needed on >= 34
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.startActivity(
                    new Intent(
                            Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
                            Uri.parse("package:" + activity.getPackageName())));
        }
    }

    /**
     * Receives picks. onAttach sets it from the target fragment, or else from the host context,
     * and it can stay null.
     */
    public EventSelectionListener listener;

    /**
     * Starts as true. Each new value re-runs the switchMap in observeItems, which queries the
     * store again.
     */
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>(true);

    public AlarmRepository alarmRepository;

    /**
     * The full-screen banner shows only when this is true and the permission is missing on API 34
     * or later.
     */
    public boolean fullScreenPermissionNeeded;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The target fragment is checked first, so it wins over the activity when both implement
        // the listener interface.
        Fragment parent = getTargetFragment();
        if (parent instanceof EventSelectionListener l) {
            this.listener = l;
        } else if (context instanceof EventSelectionListener l) {
            this.listener = l;
        }
        alarmRepository = CompatUtils.getTimeZoneSettings(getContext());

        // loadSortOrder returns a valid index into values(), falling back to 0, so this lookup
        // cannot go out of range.
        applySortOrder(EventSortOrder.values()[EventSortOrder.loadSortOrder(context)]);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // on SDK >= 31, get informed when the alarm manager exact alarm state changes
            var filter = new IntentFilter();
            filter.addAction(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED);
            // Registration here and removal in onDetach() use the same SDK guard, so they always pair up.
            requireActivity().registerReceiver(exactAlarmReceiver, filter);
        }
    }

    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The base class builds the list layout; this screen then adds its banner, title and
        // empty-list text.
        var view = super.onCreateView(inflater, container, savedInstanceState);

        // The banner state is set for each new view and again in onResume, so it is up to date
        // after returning from a settings page.
        updateFullScreenBanner(view);
        MaterialToolbar toolbar = view.findViewById(R.id.photo_toolbar);
        toolbar.setTitle(R.string.title_event_reminders);

        // Message shown when there are no reminders.
        view.<TextView>findViewById(R.id.photo_empty).setText(R.string.events_empty);

        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // the receiver is only registered on SDK >= 31
            requireActivity().unregisterReceiver(exactAlarmReceiver);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // refresh the permission banner
        View view = getView();
        if (view != null) {
            updateFullScreenBanner(view);
        }
    }

    @Override
    public final BindableViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Each row is an EventViewHolder bound to this fragment.
        return new EventViewHolder(this, inflater, parent);
    }

    @Override
    public final void submitItems(ArrayList items) {
        SunPositionStore store = CompatUtils.getPersistenceStore(getContext());
        // The job runs on the store's executor rather than on the calling thread.
        store.executor.execute(new DatabaseJob(store, items, 0));
    }

    @Override
    public final long getStableId(Object item) {
        // The stored event's id serves as the stable row id, so the RecyclerView can track a row
        // across list updates.
        return ((EventItem) item).event.event.id;
    }

    @Override
    public final LiveData observeItems(
            @NonNull SunPositionStore persistenceStore) {
        EventLoader loadEvents = new EventLoader(3, persistenceStore);
        MutableLiveData<Boolean> loading = this.loading;
        // re-runs the store query whenever the loading flag changes
        LiveData all = Transformations.switchMap(loading, (Function1) loadEvents);
        // The returned LiveData emits whenever the loading flag or the query result changes.
        return Transformations.map(all, (Function1) new EventLoader(2, this));
    }

    @Override
    public final void openSettings() {
        // Settings replaces the whole content area with an EventReminderFragment and goes on the
        // back stack, so Back returns to this list.
        FragmentManager fragmentManager = getParentFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(android.R.id.content, new EventReminderFragment(), null);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public final void onItemSelected(Object data) {
        EventItem item = (EventItem) data;
        EventSelectionListener listener = this.listener;
        if (listener != null) {
            EventWithLocation event = item.event;
            // This path expects the listener to be the LoadEvents activity. The chosen event goes
            // back as the "result" extra with RESULT_OK, and the activity finishes.
            Activity activity = (LoadEvents) listener;
            Intent intent = new Intent();
            intent.putExtra("result", event);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * Kept in a field, created with the fragment, so onAttach registers and onDetach unregisters
     * the same instance.
     */
    public final ExactAlarmReceiver exactAlarmReceiver = new ExactAlarmReceiver(3, this);

    @Override
    public final void showSortDialog(Context context) {
        // The saved index preselects the current choice, and the user's pick goes to a ListSorter
        // of kind 4 bound to this fragment.
        int currentOrder = EventSortOrder.loadSortOrder(context);

        MapUtils.showChoiceDialog(
                context,
                EventSortOrder.values(),
                currentOrder,
                new ListSorter(this, 4));
    }

    public final void applySortOrder(EventSortOrder sortOrder) {
        // Each of the six constants has a case, so a sorter is always applied. The chronological
        // and location-name orders use ListSorter kinds; the two recent orders use
        // AddedOrderSorter.
        switch (sortOrder) {
            case CHRONOLOGICAL -> applySorter(new ListSorter(this, 2));
            case REVERSE_CHRONOLOGICAL -> applySorter(new ListSorter(this, 3));
            case MOST_RECENT_FIRST -> applySorter(new AddedOrderSorter(22));
            case MOST_RECENT_LAST -> applySorter(new AddedOrderSorter(23));
            case ALPHABETICAL_LOCATION -> applySorter(new ListSorter(this, 0));
            case REVERSE_ALPHABETICAL_LOCATION -> applySorter(new ListSorter(this, 1));
        }
    }

    @Override
    public final boolean matchesQuery(String query, Object item) {
        var data = (EventItem) item;
        // A match in the notes, location name, event type label or formatted time is enough.
        return TextFilter.matches(data.event.event.notes, query)
                || TextFilter.matches(data.event.location.name, query)
                || TextFilter.matches(
                        data.eventType.getLabel(getContext()), query)
                || TextFilter.matches(data.timeText, query);
    }

    /**
     * The exact-alarm check comes first and returns, so the full-screen prompt can appear only
     * once exact alarms are allowed. Each shown prompt sets its own ClickAction (0 for exact
     * alarms, 1 for full screen). When neither applies, the banner is hidden.
     */
    public final void updateFullScreenBanner(View rootView) {
        // full screen notifications are needed only on >= API 34

        TextView banner = rootView.findViewById(R.id.permission_banner);
        // A layout without a permission_banner view is left as it is.
        if (banner == null) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && !CompatUtils.canScheduleAlarms(getContext())) {
            banner.setVisibility(View.VISIBLE);
            banner.setText(R.string.banner_exact_alarm);
            banner.setOnClickListener(new ClickAction(this, 0));
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // canUseFullScreenIntent exists only from API 34, which is why it sits behind this
            // guard.
            NotificationManager nm =
                    (NotificationManager)
                            getContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // Both conditions must hold: the permission is missing and fullScreenPermissionNeeded
            // is set.
            if (!nm.canUseFullScreenIntent() && fullScreenPermissionNeeded) {
                banner.setVisibility(View.VISIBLE);
                banner.setText(R.string.banner_full_screen);
                banner.setOnClickListener(new ClickAction(this, 1));
                return;
            }
        }
        // Reached when nothing needs granting, so a banner shown earlier is hidden once the user
        // has granted the permission.
        banner.setVisibility(View.GONE);
    }
}
