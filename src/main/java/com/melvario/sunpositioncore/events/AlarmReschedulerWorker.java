/*
 * Re-registers the next alarm for every stored event after the app's alarms may have been lost.
 * enqueue puts a single unique request named "alarm_rescheduler" on WorkManager's queue.
 * WorkManager later runs doWork, which reads the events with their locations from the Room
 * database and passes each one to AlarmHelper. Any exception during the query or the scheduling
 * ends the work with a failure result.
 */
package com.melvario.sunpositioncore.events;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.util.DBUtil;
import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.alarm.AlarmHelper;
import app.sunposition.main.CompatUtils;

import com.gartetec.sunposition.persistence.EventQuery;
import com.gartetec.sunposition.persistence.EventWithLocation;
import com.gartetec.sunposition.persistence.EventDao;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AlarmReschedulerWorker extends Worker {

    public AlarmReschedulerWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public final Result doWork() {
        try {
            Context context = getApplicationContext();
            // Alarms are re-registered only when exact alarms may be scheduled; otherwise the worker
            // returns without reading the database.
            if (CompatUtils.canScheduleAlarms(context)) {
                EventDao dao = CompatUtils.getPersistenceStore(context).eventDao;
                // Room is read through a blocking call, so doWork relies on running off the main
                // thread, which a Worker does. The returned list is wrapped unmodifiable because
                // the loop below only reads it.
                List eventAlarms = Collections.unmodifiableList((List) DBUtil.performBlocking(
                        dao.database, true, true,
                        new EventQuery(dao, 0L, 3)));
                for (Iterator iterator = eventAlarms.iterator(); iterator.hasNext();) {
                    EventWithLocation eventAlarm = (EventWithLocation) iterator.next();
                    // Events are scheduled one at a time. An exception from any of them stops the
                    // loop, leaves the later events unscheduled and is turned into a failure
                    // result below.
                    AlarmHelper.scheduleNextAlarm(context, eventAlarm);
                }
            }
            return Result.success();
        } catch (Exception e) {
            // WorkManager does not retry a failed result, so the backoff set in enqueue applies
            // only when work asks for a retry.
            return Result.failure();
        }
    }

    /**
     * Can be called on every start. With KEEP, a request that is still enqueued or running stays
     * in place and the new one is dropped.
     */
    public static void enqueue(Context context) {
        // No constraints; LINEAR backoff of 30 s (inside WorkManager's 10 s to 5 h range).
        OneTimeWorkRequest reschedulerWorker = new OneTimeWorkRequest.Builder(AlarmReschedulerWorker.class)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 30L, TimeUnit.SECONDS)
                .addTag("alarm_rescheduler")
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(
                "alarm_rescheduler",
                // unique work: at most one rescheduler is queued under this name
                ExistingWorkPolicy.KEEP,
                reschedulerWorker);
    }
}
