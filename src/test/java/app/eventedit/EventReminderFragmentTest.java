/*
 * Drives the reminder editor from start to finish under Robolectric. A place is written directly
 * into the store, then the event list activity opens the editor. The editor's state fields are
 * filled and its save button is clicked. The store's executor and the main looper are drained in
 * turn, so the background save and its alarm have run before the database is queried. Finally, the
 * next scheduled alarm is compared with the Thursday sunrise minus fifteen minutes.
 */
package app.eventedit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.room.util.DBUtil;

import com.gartetec.sunposition.persistence.EventQuery;
import com.gartetec.sunposition.persistence.EventWithLocation;
import com.gartetec.sunposition.persistence.LocationSave;
import com.gartetec.sunposition.persistence.SavedLocation;
import com.gartetec.sunposition.persistence.SunPositionStore;
import com.melvario.sunpositioncore.events.LoadEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.threeten.bp.LocalDate;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;
import org.threeten.bp.temporal.TemporalAdjusters;

import java.util.List;

import app.moon.CalcMode;
import app.prefs.AlarmRepository;
import app.sunposition.main.CompatUtils;
import app.ui.rows.SunEventType;
import recurrence.RepeatMode;
import recurrence.RepeatSchedule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventReminderFragmentTest {

    @Test
    public void savingAWeeklyReminderStoresItAndSetsItsAlarm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Allows exact alarms in the shadow AlarmManager before anything schedules one; the last
        // assertion reads the alarm this shadow records.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // The cached store field is cleared just before getPersistenceStore reads it, so the store
        // used below is not the one left in the field by earlier code in the process.
        CompatUtils.persistenceStore = null;
        SunPositionStore store = CompatUtils.getPersistenceStore(context);
        SavedLocation place = new SavedLocation(1L, "Oslo", null, 59.91, 10.75, ZoneId.of("Europe/Oslo"));
        // The save runs on the store's executor and get() blocks until it returns, so the place is
        // in the table before the activity loads.
        store.executor.submit(() -> DBUtil.performBlocking(store.locationDao.database, false, true,
                new LocationSave(store.locationDao, place, 0))).get();

        LoadEvents activity = Robolectric.buildActivity(LoadEvents.class).setup().get();
        EventListFragment list = (EventListFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        list.openSettings();
        // Idling the main looper lets the fragment change made by openSettings take effect before
        // the editor is looked up in the same container.
        shadowOf(Looper.getMainLooper()).idle();
        EventReminderFragment editor = (EventReminderFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        EventEditorState state = editor.getPresenter(activity, null);
        state.locationField.setValue(place, false);
        state.eventTypeField.setValue(SunEventType.SUNRISE, false);
        // Created for a coming Tuesday, weekly on Monday and Thursday, reminder 15 minutes before:
        // the first reminder is for the Thursday after it.
        LocalDate tuesday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.TUESDAY));
        state.dateField.setValue(tuesday, false);
        state.recurrenceField.setValue(new RepeatSchedule(RepeatMode.WEEKLY, 1 | 8), false);
        // 900000 ms is 15 × 60 × 1000, the same fifteen minutes subtracted from the event time in
        // the alarm check.
        state.reminderField.setValue(900000L, false);
        AlarmRepository repository = CompatUtils.getTimeZoneSettings(context);
        // Expected event: sunrise at the place's coordinates on tuesday + 2 days, in the zone the
        // repository gives for the place's zone. The summary must show it in the medium date,
        // short time format.
        ZonedDateTime thursday = AlarmRepository.eventTime(CalcMode.SUNRISE, 59.91, 10.75, repository.zoneOf(place.timeZone), tuesday.plusDays(2));
        assertEquals(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT).format(thursday),
                state.summaryField.input.getValue());

        editor.requireView().findViewById(com.melvario.sunpositioncore.R.id.fab).performClick();
        // Waits on an empty executor task before idling the main looper, so work the click queued
        // on the executor gets a turn before the results are read.
        store.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();

        // Reads the events back in a read transaction on the executor; exactly one row means the
        // click saved a single event.
        List events = (List) store.executor.submit(() -> DBUtil.performBlocking(store.eventDao.database, true, false,
                new EventQuery(store.eventDao, 0L, 3))).get();
        assertEquals(1, events.size());
        EventWithLocation saved = (EventWithLocation) events.get(0);
        assertEquals(900000L, saved.event.reminder);
        assertEquals(1 | 8, saved.event.repeatDaysOfWeek);
        // toEpochSecond() * 1000 turns the Thursday sunrise minus 15 minutes into the millisecond
        // trigger time the shadow records for the next alarm.
        assertEquals(thursday.minusMinutes(15).toEpochSecond() * 1000L,
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getTriggerAtMs());
    }
}
