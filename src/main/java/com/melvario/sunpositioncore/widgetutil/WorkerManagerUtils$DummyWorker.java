package com.melvario.sunpositioncore.widgetutil;

import app.work.OneTimeWork;
import app.work.SuccessResult;
import app.work.WorkConstraints;
import app.work.WorkQueue;

import model.WorkDefinition;

import support.IntPairHolder;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import collections.EmptySets;
import collections.SetConversions;

import com.gartetec.sunposition.persistence.WorkBuilder;

import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

/**
 * Work scheduled far in the future. It does not do anything itself, but in doWork() it
 * schedules itself again.
 */
public class WorkerManagerUtils$DummyWorker extends Worker {
    public WorkerManagerUtils$DummyWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Each run queues a fresh copy of itself, so one distant dummy job is always pending.
     */
    @NonNull
    @Override
    public final SuccessResult doWork() {
        enqueueDummy(mAppContext);
        return new SuccessResult();
    }

    /**
     * Called before each widget update is scheduled, so a dummy is queued alongside it.
     */
    public static void enqueueDummy(Context context) {
        WorkBuilder workBuilder = new WorkBuilder(WorkerManagerUtils$DummyWorker.class);
        ((LinkedHashSet) workBuilder.tags).add("DummyWorker");
        // initial delay of ten years
        TimeUnit unit = TimeUnit.DAYS;
        ((WorkDefinition) workBuilder.workSpec).initialDelay = unit.toMillis(10 * 365);
        // The start time is now plus the delay, which must fit in a long. Ten years is 3650 days,
        // or 315,360,000,000 ms.
        if (Long.MAX_VALUE - System.currentTimeMillis() <= ((WorkDefinition) workBuilder.workSpec).initialDelay) {
            throw new IllegalArgumentException("The given initial delay is too large and will cause an overflow!");
        }
        // Both SDK branches give an empty trigger set, so the only difference is the set type.
        WorkConstraints constraints = new WorkConstraints(
                new IntPairHolder(null),
                1,
                true,
                false,
                false,
                false,
                -1,
                -1,
                Build.VERSION.SDK_INT >= 24 ? SetConversions.toSet(new LinkedHashSet<>()) : EmptySets.EMPTY);
        ((WorkDefinition) workBuilder.workSpec).constraints = constraints;
        OneTimeWork request = workBuilder.build();

        // The fixed unique name ties every copy to the single "DummyWorker" slot.
        WorkQueue.getInstance(context).enqueueUnique("DummyWorker", request);
    }
}
