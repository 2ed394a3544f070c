/*
 * Background worker that refreshes every placed rise/set widget across the four provider classes.
 * scheduleUpdates enqueues a dummy job and then one unique request named after this class. doWork
 * first checks whether any provider has placed widgets and returns success at once if none do.
 * Otherwise it resolves each widget's location, with a WidgetUpdater for that widget as the
 * target. Failures are reported, and the result is still success.
 */
package com.melvario.sunpositioncore.risesetwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.widget.WidgetLocationPrefs;

import com.melvario.sunpositioncore.SunPositionApp;
import com.melvario.sunpositioncore.SunriseSunsetWidget;
import com.melvario.sunpositioncore.widgetutil.WorkerManagerUtils;

import widget.WidgetUpdater;

public class SunriseSunsetWidgetUpdateService extends Worker {

    /**
     * doWork scans only the providers listed here, so a widget class left out of this array is
     * never refreshed.
     */
    public static final Class[] WIDGET_CLASSES = new Class[] {
            SunriseSunsetWidget.class,
            SunriseSunsetWidget.Dark.class,
            SunriseSunsetWidget.White.class,
            SunriseSunsetWidget.Blue.class,
    };

    public static void scheduleUpdates(Context context) {
        WorkerManagerUtils.DummyWorker.enqueueDummy(context);
        WorkManager workManager = WorkManager.getInstance(context);
        // ExistingWorkPolicy.REPLACE cancels any unfinished earlier request with this name before
        // queuing the new one.
        workManager.enqueueUniqueWork("SunriseSunsetWidgetUpdateService", ExistingWorkPolicy.REPLACE, new OneTimeWorkRequest.Builder(SunriseSunsetWidgetUpdateService.class).build());
    }

    public SunriseSunsetWidgetUpdateService(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public final Result doWork() {
        // return success immediately if there are no active sunrise/sunset widgets
        final int numWidgetClasses = WIDGET_CLASSES.length;

        Context context = getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        boolean hasActiveWidgets = false;

        // Stops at the first provider that has at least one widget id.
        for (int i = 0; i < numWidgetClasses; i++) {
            if (appWidgetManager.getAppWidgetIds(
                    new ComponentName(context, WIDGET_CLASSES[i])).length > 0) {
                hasActiveWidgets = true;
                break;
            }
        }

        if (!hasActiveWidgets) {
            return Result.success();
        }

        try {
            AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(context);
            for (int j = 0; j < numWidgetClasses; j++) {
                // Each widget id gets its own WidgetLocationPrefs and WidgetUpdater.
                for (int appWidgetId : appWidgetManager2
                        .getAppWidgetIds(new ComponentName(context, WIDGET_CLASSES[j]))) {
                    new WidgetLocationPrefs(context, appWidgetId)
                            .resolveLocation(new WidgetUpdater(context, appWidgetManager2, appWidgetId, 1));
                }
            }
        } catch (Exception e) {
            // Any exception during the updates is handed to SunPositionApp.onWidgetUpdateFailed(), and the work
            // still reports success.
            SunPositionApp.onWidgetUpdateFailed();
        }
        // Returning success, even after a caught exception, means WorkManager does not retry this
        // run.
        return Result.success();
    }
}
