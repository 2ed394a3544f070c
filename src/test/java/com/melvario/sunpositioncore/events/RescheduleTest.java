/*
 * Saves one place with two events, wipes all alarms as a reboot would, and checks two things: that
 * the boot receiver queues the rescheduling job, and that AlarmRescheduler sets one alarm again
 * for each saved event. Room work runs on the store's own executor and WorkManager gets a real
 * single-thread executor, so the test waits on futures and then polls the shadow alarm list.
 */
package com.melvario.sunpositioncore.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.room.util.DBUtil;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.gartetec.sunposition.persistence.InsertEventTask;
import com.gartetec.sunposition.persistence.LocationSave;
import com.gartetec.sunposition.persistence.SavedLocation;
import com.gartetec.sunposition.persistence.SunPositionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import java.util.concurrent.Executors;

import app.moon.CalcMode;
import app.sunposition.main.CompatUtils;
import recurrence.RepeatMode;
import recurrence.RepeatSchedule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RescheduleTest {
    private Context context;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Lets the shadow AlarmManager report that exact alarms may be scheduled.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Clearing the cached store makes getPersistenceStore build a new one for this test's
        // application.
        CompatUtils.persistenceStore = null;
        WorkManager.initialize(context, new Configuration.Builder()
                .setExecutor(Executors.newSingleThreadExecutor()).build());
    }

    @Test
    public void bootQueuesTheRescheduler_andTheWorkerSchedulesEverySavedEvent() throws Exception {
        SunPositionStore store = CompatUtils.getPersistenceStore(context);
        SavedLocation saved = new SavedLocation(1L, "Berlin", null, 52.52, 13.40, ZoneId.of("Europe/Berlin"));
        // Each get() waits for its task, so the location row exists before the events that point
        // to it are inserted.
        store.executor.submit(() -> DBUtil.performBlocking(store.locationDao.database, false, true,
                new LocationSave(store.locationDao, saved, 0))).get();
        // One event without repetition and one repeating daily; the test expects one alarm for
        // each of them.
        store.executor.submit(new InsertEventTask(store, saved, null, LocalDate.now().plusDays(2), CalcMode.SUNRISE.value,
                RepeatSchedule.NONE, 0L, false)).get();
        store.executor.submit(new InsertEventTask(store, saved, null, LocalDate.now(), CalcMode.SUNSET.value,
                new RepeatSchedule(RepeatMode.DAILY, 0), 60000L, true)).get();
        // Forget the alarms set on save, as a reboot does.
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancelAll();
        assertEquals(0, alarms.getScheduledAlarms().size());

        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The shadow JobScheduler only records the job, under id 1000, so the job's work is run by
        // hand on the next line.
        JobInfo job = shadowOf((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1000);
        assertNotNull(job);
        new AlarmRescheduler().onHandleWork(new Intent(context, AlarmRescheduler.class));
        // Polls for up to 100 rounds of 100 ms, idling the main looper each round, until both
        // alarms are set.
        for (int i = 0; i < 100 && alarms.getScheduledAlarms().size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, alarms.getScheduledAlarms().size());
    }
}
