/*
 * Receives app widget broadcasts for the detailed data widget and its Blue variant and turns them
 * into update work. A size or options change queues an update of that one widget. System updates,
 * the user becoming present and time zone changes queue an update of all widgets. Deleting widgets
 * clears their stored settings.
 */
package com.melvario.sunpositioncore.detailedwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import widget.WidgetPrefs;

public class DetailedDataWidgetProvider extends AppWidgetProvider
{
    /**
     * A separate provider class, so its widgets are listed under their own component.
     */
    public static class Blue extends DetailedDataWidgetProvider {}

    @Override
    public final void onEnabled(Context context) {}

    @Override
    public final void onDisabled(Context context) {}

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
    {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        DetailedDataWidgetUpdateService.enqueueUpdateFor(context, appWidgetId);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // The given ids are not used; the queued work updates every widget of both providers.
        DetailedDataWidgetUpdateService.enqueueUpdate(context);
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds)
    {
        for (int appWidgetId : appWidgetIds)
        {
            new WidgetPrefs(context, appWidgetId, 0).clearAll();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // super dispatches the standard widget broadcasts to the methods above, and the two extra
        // actions are handled here.
        super.onReceive(context, intent);
        final String action = intent.getAction();
        if (Intent.ACTION_USER_PRESENT.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action))
        {
            DetailedDataWidgetUpdateService.enqueueUpdate(context);
        }
    }
}
