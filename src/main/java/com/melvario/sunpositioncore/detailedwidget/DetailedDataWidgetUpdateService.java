/*
 * Runs detailed widget updates as WorkManager work. enqueueUpdate queues one unique request for
 * all widgets, and enqueueUpdateFor queues a request carrying a single widget id; each first
 * enqueues a dummy worker through WorkerManagerUtils. doWork collects the ids of both provider
 * classes, then resolves the stored location of the requested widget or of every widget, passing a
 * WidgetUpdater for that widget.
 */
package com.melvario.sunpositioncore.detailedwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import widget.WidgetUpdater;

import app.widget.WidgetLocationPrefs;

import com.melvario.sunpositioncore.SunPositionApp;
import com.melvario.sunpositioncore.widgetutil.WorkerManagerUtils;

import java.util.Arrays;

public class DetailedDataWidgetUpdateService extends Worker
{
    public static int[] getAllWidgetIds(Context context, AppWidgetManager appWidgetManager)
    {
        final ComponentName normalWidget = new ComponentName(context, DetailedDataWidgetProvider.class);
        final ComponentName blueWidget = new ComponentName(context, DetailedDataWidgetProvider.Blue.class);

        final int[] normalWidgetIds = appWidgetManager.getAppWidgetIds(normalWidget);
        final int[] blueWidgetIds = appWidgetManager.getAppWidgetIds(blueWidget);
        // Normal ids come first, then Blue ids: [4, 9] and [12] give [4, 9, 12].
        int[] allWidgetIds = Arrays.copyOf(normalWidgetIds, normalWidgetIds.length + blueWidgetIds.length);
        System.arraycopy(blueWidgetIds, 0, allWidgetIds, normalWidgetIds.length, blueWidgetIds.length);
        return allWidgetIds;
    }

    public static void enqueueUpdate(Context context)
    {
        WorkerManagerUtils.DummyWorker.enqueueDummy(context);

        final WorkManager scheduler = WorkManager.getInstance(context);
        final OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(DetailedDataWidgetUpdateService.class);
        // REPLACE under one fixed name keeps at most one full update queued; a new request
        // replaces any existing one.
        scheduler.enqueueUniqueWork("DetailedDataWidgetUpdateService", ExistingWorkPolicy.REPLACE, builder.build());
    }

    public DetailedDataWidgetUpdateService(Context appContext, WorkerParameters workerParams)
    {
        super(appContext, workerParams);
    }

    public static void enqueueUpdateFor(Context context, final int appWidgetId)
    {
        WorkerManagerUtils.DummyWorker.enqueueDummy(context);

        // This key must match the one read back in doWork().
        final Data inputData = new Data.Builder().putInt("appwidgetid", appWidgetId).build();

        final WorkManager scheduler = WorkManager.getInstance(context);

        final OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(DetailedDataWidgetUpdateService.class);
        builder.setInputData(inputData);
        // Plain enqueue, so each call adds its own request and single-widget updates are never
        // merged.
        scheduler.enqueue(builder.build());
    }

    @Override
    public final Result doWork()
    {
        final Context context = getApplicationContext();
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // With no widget of either kind placed, there is nothing to update.
        if (getAllWidgetIds(context, manager).length <= 0) {
            return Result.success();
        }
        try {
            final Data inputData = getInputData();
            if (inputData.hasKeyWithValueOfType("appwidgetid", Integer.class))
            {
                final Object value = inputData.getKeyValueMap().get("appwidgetid");
                final int appWidgetId = value instanceof Integer ? (Integer) value : 0;
                // An id of 0 is skipped.
                if (appWidgetId != 0)
                {
                    // The id is updated only if it still belongs to one of the providers, so a
                    // widget deleted after queuing is skipped.
                    for (int allWidgetId : getAllWidgetIds(context, manager))
                    {
                        if (allWidgetId == appWidgetId)
                        {
                            WidgetLocationPrefs locationPrefs = new WidgetLocationPrefs(context, appWidgetId);
                            locationPrefs.resolveLocation(new WidgetUpdater(this, manager, appWidgetId, 0));
                            break;
                        }
                    }
                }
            }
            else
            {
                // Requests without an id, as from enqueueUpdate, update every widget of both
                // providers.
                for (final int allWidgetId : getAllWidgetIds(context, manager))
                {
                    WidgetLocationPrefs locationPrefs = new WidgetLocationPrefs(context, allWidgetId);
                    locationPrefs.resolveLocation(new WidgetUpdater(this, manager, allWidgetId, 0));
                }
            }

            return Result.success();
        } catch (Exception e) {
            // Any exception is handed to SunPositionApp.onWidgetUpdateFailed(); the work still reports success.
            SunPositionApp.onWidgetUpdateFailed();
            return Result.success();
        }
    }
}
