/*
 * Builds a new WidgetListFactory on each request from the application context and the host's
 * intent, so each detailed widget's list gets its own factory.
 */
package com.melvario.sunpositioncore.detailedwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import widget.WidgetListFactory;

/**
 * Hands the host the row factory of one detailed widget; the intent carries its "appWidgetId".
 */
public class DetailedDataListViewWidgetService extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        return new WidgetListFactory(getApplicationContext(), intent);
    }
}
