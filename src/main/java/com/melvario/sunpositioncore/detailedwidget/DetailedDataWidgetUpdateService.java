package com.melvario.sunpositioncore.detailedwidget;

import work.WorkData;
import work.WorkResult;
import work.WorkScheduler;

import workimpl.WorkSchedulerImpl;

import model.RequestSpec;

import util.MiscUtils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import widget.WidgetUpdater;

import app.widget.WidgetLocationPrefs;

import com.melvario.sunpositioncore.SunPositionApp;
import com.melvario.sunpositioncore.widgetutil.WorkerManagerUtils;
import com.gartetec.sunposition.persistence.WorkRequestBuilder;

import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * Background work that refreshes one widget when given an id, otherwise all of them.
 */
public class DetailedDataWidgetUpdateService extends Worker
{
    public static int[] getAllWidgetIds(Context context, AppWidgetManager appWidgetManager)
    {
        final ComponentName normalWidget = new ComponentName(context, DetailedDataWidgetProvider.class);
        final ComponentName blueWidget = new ComponentName(context, DetailedDataWidgetProvider.Blue.class);

        final int[] normalWidgetIds = appWidgetManager.getAppWidgetIds(normalWidget);
        final int[] blueWidgetIds = appWidgetManager.getAppWidgetIds(blueWidget);
        // Normal widget ids come first, then blue ones.
        int[] allWidgetIds = Arrays.copyOf(normalWidgetIds, normalWidgetIds.length + blueWidgetIds.length);
        System.arraycopy(blueWidgetIds, 0, allWidgetIds, normalWidgetIds.length, blueWidgetIds.length);
        return allWidgetIds;
    }

    public static void enqueueUpdate(Context context)
    {
        WorkerManagerUtils.DummyWorker.enqueueDummy(context);

        final WorkScheduler scheduler = WorkSchedulerImpl.getInstance(context);
        final WorkRequestBuilder builder = new WorkRequestBuilder(DetailedDataWidgetUpdateService.class);
        // Every full refresh is queued under the one unique name.
        scheduler.enqueueUnique("DetailedDataWidgetUpdateService", builder.build());
    }

    public DetailedDataWidgetUpdateService(Context appContext, WorkerParameters workerParams)
    {
        super(appContext, workerParams);
    }

    public static void enqueueUpdateFor(Context context, final int appWidgetId)
    {
        WorkerManagerUtils.DummyWorker.enqueueDummy(context);

        final LinkedHashMap<String, Object> values = new LinkedHashMap<>();
        // This key must match the one read back in c().
        values.put("appwidgetid", appWidgetId);
        final WorkData inputData = new WorkData(values);
        MiscUtils.checkData(inputData);

        final WorkScheduler scheduler = WorkSchedulerImpl.getInstance(context);

        final WorkRequestBuilder builder = new WorkRequestBuilder(DetailedDataWidgetUpdateService.class);
        ((RequestSpec) builder.spec).input = inputData;
        scheduler.enqueue(builder.build());
    }

    @Override
    public final WorkResult c()
    {
        final Context context = a_3;
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // With no widgets placed, there is nothing to update.
        if (getAllWidgetIds(context, manager).length <= 0) {
            return new WorkResult();
        }
        try {
            final WorkData inputData = b.b;
            // Work without an integer "appwidgetid" refreshes every widget.
            if (inputData.hasKeyWithValueOfType("appwidgetid", Integer.class))
            {
                final Object value = inputData.values.get("appwidgetid");
                // Id 0 is treated as absent. An id no longer placed matches nothing in the loop
                // and is skipped.
                final int appWidgetId = value instanceof Integer ? (Integer) value : 0;
                if (appWidgetId != 0)
                {
                    for (int allWidgetId : getAllWidgetIds(context, manager))
                    {
                        if (allWidgetId == appWidgetId)
                        {
                            final int finalAppWidgetId = appWidgetId;
                            WidgetLocationPrefs locationPrefs = new WidgetLocationPrefs(this.a_3, appWidgetId);
                            // The location is resolved per widget, and drawing happens in the
                            // callback.
                            locationPrefs.resolveLocation((location, timeZone) ->
                                {
                                    final WidgetUpdater updater = new WidgetUpdater(this, manager, finalAppWidgetId);
                                    updater.update(location, timeZone);
                                });
                            break;
                        }
                    }
                }
            }
            else
            {
                for (final int allWidgetId : getAllWidgetIds(context, manager))
                {
                    WidgetLocationPrefs locationPrefs = new WidgetLocationPrefs(this.a_3, allWidgetId);
                    locationPrefs.resolveLocation((location, timeZone) ->
                    {
                        final WidgetUpdater updater = new WidgetUpdater(this, manager, allWidgetId);
                        updater.update(location, timeZone);
                    });
                }
            }

            return new WorkResult();
        } catch (Exception e) {
            // Any exception restarts the app; the work still returns a new WorkResult.
            SunPositionApp.restart();
            return new WorkResult();
        }
    }
}
