/*
 * Configures a detailed data widget, where the user ticks sun event types in a list. Saving stores
 * the design, the chosen types, the location and the time zone for the widget, queues its update
 * and finishes with a result. onCreate builds the list only for a valid widget id and pre-ticks
 * the types read back from the widget's saved items. Blue differs from the base only in the design
 * number it reports, 1 instead of 0, which saveConfiguration writes.
 */
package com.melvario.sunpositioncore.detailedwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.rows.SunEventType;

import app.sunposition.main.LocationResult;
import app.widget.WidgetConfigActivity;

import widget.ItemAdapter;
import widget.SelectableItem;
import widget.WidgetPrefs;

import com.melvario.sunpositioncore.R;

import prefs.PreferenceNames;

import org.threeten.bp.ZoneId;

import java.util.ArrayList;

public class DetailedDataWidgetConfigureActivity extends WidgetConfigActivity
{
    public static class Blue extends DetailedDataWidgetConfigureActivity
    {
        @Override
        public final WidgetPrefs getWidgetSettings()
        {
            return new WidgetPrefs(this, widgetId, 0);
        }

        @Override
        public final int getDesign()
        {
            return 1;
        }
    }

    @Override
    public final void saveConfiguration(int appWidgetId, LocationResult location, boolean isDefaultLocation, ZoneId timeZone)
    {
        // Save the configuration here!

        final WidgetPrefs widgetSettings = new WidgetPrefs(this, appWidgetId, 0);

        final int design = getDesign();
        final Context context = widgetSettings.context;
        PreferenceNames.getPreferences(context).edit().putInt(widgetSettings.key("Design_"), design).apply();

        final ArrayList<SunEventType> selectedItems = new ArrayList<>();
        // Keeps the adapter's order; unticked types are left out.
        for (SelectableItem item : adapter.items)
        {
            if (item.checked)
            {
                selectedItems.add(item.eventType);
            }
        }

        // stored as a comma separated list of ids
        final StringBuilder builder = new StringBuilder();
        // Each id is followed by a comma, so ids 3 and 7 give "3,7," and no selection gives an
        // empty string.
        for (SunEventType type : selectedItems)
        {
            builder.append(type.calcType.value);
            builder.append(',');
        }
        context.getSharedPreferences(PreferenceNames.getPreferencesName(context), Context.MODE_PRIVATE).edit().putString(widgetSettings.key("items_"), builder.toString()).apply();

        widgetSettings.saveLocation(location);

        final Context prefsContext = widgetSettings.widgetContext;
        // The time zone is stored as "**device**" when the default location is used, otherwise as
        // the zone id, such as Europe/Paris.
        PreferenceNames.getPreferences(prefsContext).edit().putString(widgetSettings.key("tz_"), isDefaultLocation ? "**device**" : timeZone.getId()).apply();

        // Queues an update of just this widget, after all its settings above are written.
        DetailedDataWidgetUpdateService.enqueueUpdateFor(this, appWidgetId);

        // all the fiddly stuff at the end
        final Intent resultValue = new Intent();
        // App widget hosts expect a configuration activity to return RESULT_OK with the widget id
        // in EXTRA_APPWIDGET_ID before they place the widget.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    public ItemAdapter adapter;

    @Override
    public WidgetPrefs getWidgetSettings()
    {
        return new WidgetPrefs(this, widgetId, 0);
    }

    public int getDesign()
    {
        return 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // With an invalid widget id no layout is set and adapter stays null.
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            setContentView(R.layout.detailed_appwidget_configure);
            final RecyclerView recyclerView = findViewById(R.id.settings_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            final ItemAdapter adapter = new ItemAdapter();
            final ArrayList<SelectableItem> items = new ArrayList<>();
            adapter.items = items;
            for (SunEventType type: SunEventType.values())
            {
                // Only event types with a title resource and marked for widgets are offered.
                if (type.titleResId != 0 && type.showInWidget)
                {
                    items.add(new SelectableItem(type));
                }
            }
            this.adapter = adapter;
            recyclerView.setAdapter(adapter);

            // Ticks come from the stored selection; types not saved start unticked.
            final ArrayList<SunEventType> savedItems = new WidgetPrefs(this, widgetId, 0).readItems();

            for (SelectableItem item: this.adapter.items)
            {
                item.checked = savedItems.contains(item.eventType);
            }
        }
    }
}
