/*
 * Serves as a Function1 whose behaviour is picked by kind, with owner cast to match. Kind 3 asks
 * the store's Room invalidation tracker for LiveData that reruns an EventQuery whenever the events
 * or locations table changes. Every other kind maps a list of EventWithLocation into EventItem
 * rows and sets the fragment's banner flag.
 */
package app.eventedit;

import android.content.Context;

import kotlin.jvm.functions.Function1;

import com.gartetec.sunposition.persistence.EventQuery;
import com.gartetec.sunposition.persistence.EventWithLocation;
import com.gartetec.sunposition.persistence.EventDao;
import com.gartetec.sunposition.persistence.SunPositionStore;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AlarmRepository;
import app.ui.rows.SunEventType;

/**
 * The event list's data steps. Kind 3 (owner: the store) gives the live list of all events with
 * their locations. Kind 2 (owner: the list fragment) turns that list into rows with their next
 * time; it also notes whether any event rings as an alarm, for the full-screen banner.
 */
public final class EventLoader implements Function1 {
    public final int kind;
    public final Object owner;

    public EventLoader(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object input) {
        // Any kind other than 3 takes the fragment path, so a different owner type fails at the
        // cast.
        if (kind == 3) {
            EventDao dao = ((SunPositionStore) owner).eventDao;
            return dao.database.getInvalidationTracker()
                    .createLiveData(new String[]{"events", "locations"}, true, new EventQuery(dao, 0L, 3));
        }
        EventListFragment fragment = (EventListFragment) owner;
        Context context = fragment.requireContext();
        AlarmRepository repository = fragment.alarmRepository;
        ArrayList items = new ArrayList();
        boolean anyAlarm = false;
        // A null list gives no rows and clears the alarm flag, and the banner is still refreshed.
        if (input != null) {
            for (Object element : (List) input) {
                EventWithLocation event = (EventWithLocation) element;
                anyAlarm |= event.getEventType() == 3;
                items.add(new EventItem(context, event, SunEventType.findByValue(event.event.celestialEventId),
                        repository.findNextEventTime(event)));
            }
        }
        fragment.fullScreenPermissionNeeded = anyAlarm;
        // The flag is stored even when the fragment has no view; only the banner refresh needs
        // one.
        if (fragment.getView() != null) {
            fragment.updateFullScreenBanner(fragment.getView());
        }
        return items;
    }
}
