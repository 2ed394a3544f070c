/*
 * Supplies label and value rows to a RemoteViews collection, one row per configured sun event
 * type. The constructor and loadConfig read the widget's event types, time zone and row design
 * from preferences. onDataSetChanged clears the state, reloads it and passes itself to
 * ListDataCallback, which appends rows once a location resolves. getCount and getViewAt then read
 * rows and draw each one with the layout chosen in loadConfig.
 */
package widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.melvario.sunpositioncore.R;

import app.alarm.DisplayFormatter;
import app.widget.WidgetLocationPrefs;

import prefs.PreferenceNames;

import org.threeten.bp.ZoneId;

import java.util.ArrayList;

/**
 * Supplies the rows of the detailed list widget. rows is rebuilt on each onDataSetChanged and
 * read by getCount and getViewAt.
 */
public final class WidgetListFactory implements RemoteViewsService.RemoteViewsFactory {
    public final int appWidgetId;
    public final Context context;
    public final ArrayList eventTypes;
    public final DisplayFormatter formatter;
    public final ArrayList rows;
    public int layoutId = R.layout.widget_detailed_row;
    public ZoneId timeZone;

    public WidgetListFactory(Context context, Intent intent) {
        this.rows = new ArrayList();
        this.eventTypes = new ArrayList();
        // A missing extra gives id 0, which still loads preferences.
        this.appWidgetId = intent.getIntExtra("appWidgetId", 0);
        this.context = context;
        this.formatter = new DisplayFormatter(context, 2);
        // A negative id skips the preferences, leaving eventTypes empty and no zone.
        if (this.appWidgetId >= 0) {
            loadConfig();
        } else {
            this.timeZone = null;
        }
    }

    public final void loadConfig() {
        WidgetPrefs widgetPrefs = new WidgetPrefs(this.context, this.appWidgetId, 0);
        this.eventTypes.addAll(widgetPrefs.readItems());
        Context context = this.context;
        String zoneName = PreferenceNames.getPreferences(context).getString(widgetPrefs.key("tz_"), null);
        // A stored "**device**" or a missing name gives a null zone, and ListDataCallback then
        // builds its presenter with no zone lookup.
        this.timeZone = (!"**device**".equals(zoneName) && zoneName != null) ? ZoneId.of(zoneName) : null;
        // A Design_ value of 1 picks the blue row layout. Any other value, including the default
        // 0, picks the plain one.
        this.layoutId = PreferenceNames.getPreferences(widgetPrefs.widgetContext).getInt(widgetPrefs.key("Design_"), 0) == 1 ? R.layout.widget_detailed_row_blue : R.layout.widget_detailed_row;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final int getCount() {
        return this.rows.size();
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final long getItemId(int position) {
        // Each row's id is its index in rows, which is the order in which ListDataCallback
        // appended them.
        return position;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final RemoteViews getLoadingView() {
        // Returning null lets the widget host show its default loading view.
        return null;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final RemoteViews getViewAt(int position) {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), this.layoutId);
        WidgetRow row = (WidgetRow) this.rows.get(position);
        remoteViews.setTextViewText(R.id.widget_row_label, row.label);
        remoteViews.setTextViewText(R.id.widget_row_value, row.value);
        // An empty fill-in intent adds nothing, so a tap on any row fires the list's pending
        // intent template unchanged.
        remoteViews.setOnClickFillInIntent(R.id.widget_row, new Intent());
        return remoteViews;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final int getViewTypeCount() {
        return 1;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final boolean hasStableIds() {
        return true;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final void onCreate() {
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final void onDataSetChanged() {
        // Both lists are cleared first because loadConfig appends to eventTypes. Without this,
        // eventTypes would duplicate on every refresh.
        this.rows.clear();
        this.eventTypes.clear();
        loadConfig();
        // The callback adds the rows, and only when it gets a non-null coordinate.
        new WidgetLocationPrefs(this.context, this.appWidgetId).resolveLocation(new ListDataCallback(this));
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final void onDestroy() {
    }
}
