/*
 * Runs DetailedDataWidgetUpdateService once for a widget registered with the shadow
 * AppWidgetManager and checks the view it applied. Before the worker runs, the widget's place,
 * design and zone are written to shared preferences under keys ending in the widget id. The id
 * reaches the worker through its input data under "appwidgetid".
 */
package com.melvario.sunpositioncore.detailedwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.melvario.sunpositioncore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;

import prefs.PreferenceNames;

@RunWith(RobolectricTestRunner.class)
public class DetailedDataWidgetUpdateServiceTest {

    @Test
    public void updatesTheGivenWidgetWithItsPlaceAndList() {
        Context context = RuntimeEnvironment.getApplication();
        // Executors that drop every task keep WorkManager from running anything on its own; the
        // worker is called directly below.
        Configuration config = new Configuration.Builder().setExecutor(r -> { }).setTaskExecutor(r -> { }).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // createWidget gives a fresh id bound to the blue provider and layout; getViewFor later
        // returns the view built from what the worker pushed.
        int id = shadowOf(manager).createWidget(DetailedDataWidgetProvider.Blue.class, R.layout.widget_detailed_blue);
        PreferenceNames.getPreferences(context).edit()
                .putBoolean("widgetUseUserLocation_" + id, true)
                .putString("widgetUserLocationName_" + id, "Lima")
                .putFloat("widgetUserLocationLatitude_" + id, -12.05f)
                .putFloat("widgetUserLocationLongitude_" + id, -77.04f)
                .putInt("detailed_widget_Design_" + id, 1)
                .putString("detailed_widget_tz_" + id, "America/Lima")
                .commit();

        // The worker gets a random id and Runnable::run as its executor, which runs posted
        // callbacks at once on the test thread.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), new Data.Builder().putInt("appwidgetid", id).build(),
                Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, null, null, null, null);
        assertEquals(ListenableWorker.Result.success(), new DetailedDataWidgetUpdateService(context, params).doWork());

        View view = shadowOf(manager).getViewFor(id);
        assertEquals("Lima", ((TextView) view.findViewById(R.id.widget_location_name)).getText().toString());
        // With design 1, both the clock and the list are shown.
        assertEquals(View.VISIBLE, view.findViewById(R.id.widget_clock).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.widget_list).getVisibility());
    }
}
