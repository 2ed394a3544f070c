/*
 * Writes widget id 5's preferences as its configuration would, then builds a WidgetListFactory
 * from an intent carrying that id and loads it. It checks that one row is built per chosen value.
 * It also checks that the second row's label and value match the moonset label and a moonset time
 * computed independently here for Oslo.
 */
package widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.format.TimeFormatter;
import app.moon.CalculationInput;
import app.moon.MoonPosition;
import app.ui.rows.SunEventType;

import com.melvario.sunpositioncore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import prefs.PreferenceNames;

@RunWith(RobolectricTestRunner.class)
public class WidgetListFactoryTest {

    @Test
    public void givesOneRowPerChosenValue() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceNames.getPreferences(context).edit()
                .putString("detailed_widget_items_5", SunEventType.SUNRISE.calcType.value + "," + SunEventType.MOONSET.calcType.value + ",")
                .putBoolean("widgetUseUserLocation_5", true)
                .putString("widgetUserLocationName_5", "Oslo")
                .putFloat("widgetUserLocationLatitude_5", 59.91f)
                .putFloat("widgetUserLocationLongitude_5", 10.75f)
                .putString("detailed_widget_tz_5", "Europe/Oslo")
                .commit();

        // "appWidgetId" is the string value of AppWidgetManager.EXTRA_APPWIDGET_ID, the key widget
        // intents use for the widget id.
        WidgetListFactory factory = new WidgetListFactory(context, new Intent().putExtra("appWidgetId", 5));
        // Rows are loaded here, as the RemoteViews host does before asking for the count.
        factory.onDataSetChanged();

        assertEquals(2, factory.getCount());
        // getViewAt returns RemoteViews; apply inflates them under a throwaway parent so the row's
        // text can be read.
        View row = factory.getViewAt(1).apply(context, new FrameLayout(context));
        assertEquals(SunEventType.MOONSET.getLabel(context), ((TextView) row.findViewById(R.id.widget_row_label)).getText().toString());
        // The moonset at Oslo for the device's date and time placed in Oslo's zone, as the presenter does ("-" on a day without one).
        MoonPosition moon = new MoonPosition(new CalculationInput(59.91f, 10.75f, ZonedDateTime.of(LocalDateTime.now(), ZoneId.of("Europe/Oslo"))));
        // The expected text comes from moon.sunset.hours of a MoonPosition computed for Oslo, so
        // the row's value must equal what TimeFormatter.formatHours gives for it.
        assertEquals(TimeFormatter.formatHours(moon.sunset.hours), ((TextView) row.findViewById(R.id.widget_row_value)).getText().toString());
    }
}
