/*
 * The provider's callbacks do no drawing themselves. Updates, size changes, unlocking and time
 * zone changes all call scheduleUpdates, which hands the work to the update worker. Deleting
 * widgets clears each one's stored settings. The Dark, White and Blue subclasses inherit all of
 * this unchanged, because every override is final.
 */
package com.melvario.sunpositioncore;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvario.sunpositioncore.risesetwidget.SunriseSunsetWidgetUpdateService;

import widget.WidgetPrefs;

/**
 * The rise/set widget. The Dark, White and Blue skins have their own ComponentName; the update
 * worker scans all four and draws each widget in the design its set-up screen stored.
 */
public class SunriseSunsetWidget extends AppWidgetProvider
{
    /**
     * These empty subclasses give each skin its own provider class; all behaviour comes from the
     * final methods above.
     */
    public static class Dark extends SunriseSunsetWidget {}

    public static class White extends SunriseSunsetWidget {}

    public static class Blue extends SunriseSunsetWidget {}

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
    {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Super runs first, then the scheduled update redraws the resized widget along with all
        // the others.
        SunriseSunsetWidgetUpdateService.scheduleUpdates(context);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // The worker redraws every widget of the four providers.
        SunriseSunsetWidgetUpdateService.scheduleUpdates(context);
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds)
    {
        for (int appWidgetId : appWidgetIds)
        {
            // Settings are held per widget id with type 1, and clearAll drops them for each widget
            // being removed.
            new WidgetPrefs(context, appWidgetId, 1).clearAll();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // AppWidgetProvider.onReceive dispatches the standard widget broadcasts to onUpdate,
        // onDeleted and the options callback. The two actions checked below are not widget
        // broadcasts, so they are handled here.
        super.onReceive(context, intent);
        final String action = intent.getAction();
        // Unlocking the device or changing the time zone refreshes all widgets.
        if (Intent.ACTION_USER_PRESENT.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action))
        {
            SunriseSunsetWidgetUpdateService.scheduleUpdates(context);
        }
    }
}
