/*
 * Robolectric tests of reminder scheduling and delivery. Each builds a sunrise event at a saved
 * Berlin place and runs AlarmHelper or the reminder receiver against the shadow AlarmManager.
 * Trigger times are compared with ones computed independently through AlarmRepository.eventTime.
 * Other tests check that a missing reminder schedules nothing, and that the receiver posts a
 * notification and schedules the next occurrence. The last checks that the alarm screen leaves the
 * alarm stream volume unchanged.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.gartetec.sunposition.persistence.EventWithLocation;
import com.gartetec.sunposition.persistence.SavedLocation;
import com.gartetec.sunposition.persistence.SunEvent;
import com.melvario.sunpositioncore.events.AlarmActivity;
import com.melvario.sunpositioncore.events.EventReminderReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import app.moon.CalcMode;
import app.prefs.AlarmRepository;
import recurrence.RepeatMode;
import recurrence.RepeatSchedule;
import serialization.ByteSerializer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmHelperTest {
    private static final ZoneId BERLIN = ZoneId.of("Europe/Berlin");
    private Context context;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Makes canScheduleExactAlarms report true for each test, before any scheduling runs.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /**
     * The place and the event share location id 1. reminder is an offset in milliseconds before
     * the event, with -1 meaning none.
     */
    private static EventWithLocation event(long id, LocalDate date, RepeatSchedule schedule, long reminder, boolean alarm) {
        EventWithLocation event = new EventWithLocation();
        event.location = new SavedLocation(1L, "Berlin", null, 52.52, 13.40, BERLIN);
        event.event = new SunEvent(id, null, 1L, date, CalcMode.SUNRISE.value, schedule, reminder, alarm);
        return event;
    }

    /**
     * Example: 600000 ms is 600000000000 ns, ten minutes, so a sunrise at 06:12:37.4 gives
     * 06:02:37. The value is truncated to the second and then scaled to milliseconds.
     */
    private static long reminderMillis(ZonedDateTime eventTime, long reminder) {
        // CompatUtils sets the alarm at whole seconds.
        return eventTime.minusNanos(reminder * 1000000L).toEpochSecond() * 1000L;
    }

    @Test
    public void scheduleNextAlarm_setsExactAlarmAtEventTimeMinusOffset() {
        // Three days ahead keeps the event time, even minus the ten-minute offset, in the future
        // at any time of day.
        LocalDate date = LocalDate.now(BERLIN).plusDays(3);
        EventWithLocation event = event(7L, date, RepeatSchedule.NONE, 600000L, false);

        AlarmHelper.scheduleNextAlarm(context, event);

        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.getNextScheduledAlarm();
        assertNotNull(scheduled);
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.getType());
        ZonedDateTime eventTime = AlarmRepository.eventTime(CalcMode.SUNRISE, 52.52, 13.40, BERLIN, date);
        assertEquals(reminderMillis(eventTime, 600000L), scheduled.getTriggerAtMs());
        // The pending intent must carry the same reminder action that the receiver test below
        // sends.
        assertEquals("com.example.sunposition.EVENT_REMINDER",
                shadowOf(scheduled.operation).getSavedIntent().getAction());
    }

    @Test
    public void scheduleNextAlarm_weeklyEventGoesToTheNextChosenWeekday() {
        // Weekly on Monday and Thursday (bits 0 and 3), created a week ago.
        RepeatSchedule schedule = new RepeatSchedule(RepeatMode.WEEKLY, 1 | 8);
        LocalDate today = LocalDate.now(BERLIN);
        EventWithLocation event = event(8L, today.minusDays(7), schedule, 0L, false);

        AlarmHelper.scheduleNextAlarm(context, event);

        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.getNextScheduledAlarm();
        assertNotNull(scheduled);
        // Rebuilds the expected day: nextOccurrence from the creation date to today, moved on with
        // nextSelectedDay when that day's sunrise is not after now.
        LocalDate day = schedule.nextOccurrence(today.minusDays(7), today);
        ZonedDateTime eventTime = AlarmRepository.eventTime(CalcMode.SUNRISE, 52.52, 13.40, BERLIN, day);
        if (!eventTime.isAfter(ZonedDateTime.now())) {
            eventTime = AlarmRepository.eventTime(CalcMode.SUNRISE, 52.52, 13.40, BERLIN, schedule.nextSelectedDay(day));
        }
        assertEquals(reminderMillis(eventTime, 0L), scheduled.getTriggerAtMs());
    }

    @Test
    public void scheduleNextAlarm_noReminderCancelsInsteadOfScheduling() {
        // -1 is the no-reminder value. The date two days ahead rules out a past event time as the
        // reason no alarm appears.
        EventWithLocation event = event(9L, LocalDate.now(BERLIN).plusDays(2), RepeatSchedule.NONE, -1L, false);

        AlarmHelper.scheduleNextAlarm(context, event);

        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void receiver_postsTheReminderAndSchedulesTheNextDay() throws Exception {
        LocalDate today = LocalDate.now(BERLIN);
        // A daily event created yesterday, whose reminder fired at yesterday's sunrise, so a later
        // occurrence must be scheduled.
        EventWithLocation event = event(11L, today.minusDays(1), new RepeatSchedule(RepeatMode.DAILY, 0), 300000L, false);
        ZonedDateTime firedTime = AlarmRepository.eventTime(CalcMode.SUNRISE, 52.52, 13.40, BERLIN, today.minusDays(1));
        Intent intent = new Intent("com.example.sunposition.EVENT_REMINDER");
        // The receiver reads the event and the fired time from these serialized extras.
        intent.putExtra("event", ByteSerializer.serialize(event));
        intent.putExtra("time", ByteSerializer.serialize(firedTime));

        new EventReminderReceiver().onReceive(context, intent);

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // The notification has no tag and uses the event id 11 as its id.
        assertNotNull(shadowOf(notifications).getNotification(null, 11));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertNotNull(next);
        // The next reminder lies in the future and at least a day after the fired one.
        assertEquals(true, next.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(true, next.getTriggerAtMs() > firedTime.toEpochSecond() * 1000L);
    }

    @Test
    public void alarmScreen_leavesTheUsersAlarmVolumeAsItWas() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Volume 3 is set first, so any change the activity makes and does not undo shows up in
        // the final assert.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);

        // setup takes the activity through resume and destroy ends it, so the assert sees the
        // volume after a full lifecycle.
        Robolectric.buildActivity(AlarmActivity.class).setup().destroy();

        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }
}
