/*
 * Keeps one WorkManager job queued ten years ahead under the unique name "DummyWorker".
 * enqueueDummy builds the request with a tag, the initial delay and constraints, then hands it to
 * WorkManager with KEEP. doWork calls enqueueDummy again before reporting success.
 */
package com.melvario.sunpositioncore.widgetutil;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

public final class WorkerManagerUtils {
/**
 * Work scheduled far in the future. It does not do anything itself, but in doWork() it
 * schedules itself again.
 */
public static class DummyWorker extends Worker {
    public DummyWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Each run queues a fresh copy of itself, so one distant dummy job is always pending.
     */
    @NonNull
    @Override
    public final Result doWork() {
        enqueueDummy(getApplicationContext());
        // Returns success in every case, so WorkManager never retries this work.
        return Result.success();
    }

    /**
     * Called before each widget update is scheduled, so a dummy is queued alongside it.
     */
    public static void enqueueDummy(Context context) {
        OneTimeWorkRequest.Builder workBuilder = new OneTimeWorkRequest.Builder(DummyWorker.class);
        // The tag lets every copy be looked up or cancelled together by "DummyWorker".
        workBuilder.addTag("DummyWorker");
        // initial delay of ten years
        TimeUnit unit = TimeUnit.DAYS;
        // The start time is now plus the delay, which must fit in a long. Ten years is 3650 days,
        // or 315,360,000,000 ms; the builder checks the overflow.
        workBuilder.setInitialDelay(10 * 365, unit);
        // Both SDK branches give an empty trigger set, so the only difference is the set type.
        Constraints constraints = new Constraints(
                NetworkType.NOT_REQUIRED,
                true,
                false,
                false,
                false,
                -1,
                -1,
                Build.VERSION.SDK_INT >= 24 ? new LinkedHashSet<Constraints.ContentUriTrigger>() : Collections.<Constraints.ContentUriTrigger>emptySet());
        // Charging, the second constructor argument, is the only requirement switched on; the -1
        // values leave both content-trigger delays at their unset value.
        workBuilder.setConstraints(constraints);
        OneTimeWorkRequest request = workBuilder.build();

        // The fixed unique name ties every copy to the single "DummyWorker" slot; KEEP leaves a
        // pending copy in place instead of queueing a new ten-year job on every update.
        WorkManager.getInstance(context).enqueueUniqueWork("DummyWorker", ExistingWorkPolicy.KEEP, request);
    }
}
}
