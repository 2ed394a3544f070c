package widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.rows.SunEventType;

import com.melvario.sunpositioncore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
                .commit();

        WidgetListFactory factory = new WidgetListFactory(context, new Intent().putExtra("appWidgetId", 5));
        factory.onDataSetChanged();

        assertEquals(2, factory.getCount());
        View row = factory.getViewAt(1).apply(context, new FrameLayout(context));
        assertEquals(SunEventType.MOONSET.getLabel(context), ((TextView) row.findViewById(R.id.widget_row_label)).getText().toString());
        assertEquals(((Scene) factory.items.get(1)).time, ((TextView) row.findViewById(R.id.widget_row_value)).getText().toString());
    }
}
