/*
 * Runs SunriseSunsetWidgetUpdateService against widgets registered with the shadow
 * AppWidgetManager and checks what it pushed. Expected times come from a SunPositionPresenter fed
 * the same saved place that WidgetLocationPrefs reads for the widget, so the widget is compared
 * with the app's own calculation rather than with fixed clock strings. A widget with no place must
 * get a view without the time fields.
 */
package com.melvario.sunpositioncore.risesetwidget;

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

import app.format.TimeFormatter;
import app.tz.BindArgs;
import app.moon.SunEvent;
import app.moon.SunPositionPresenter;
import app.moon.SunTimesCalculator;
import app.sunposition.main.ZoneOffsetFormatter;
import app.widget.WidgetLocationPrefs;

import com.melvario.sunpositioncore.R;
import com.melvario.sunpositioncore.SunriseSunsetWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;

import prefs.PreferenceNames;

@RunWith(RobolectricTestRunner.class)
public class SunriseSunsetWidgetUpdateServiceTest {
    private Context context;
    private AppWidgetManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A WorkManager whose executors run nothing: the test runs the worker itself.
        Configuration config = new Configuration.Builder().setExecutor(r -> { }).setTaskExecutor(r -> { }).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        manager = AppWidgetManager.getInstance(context);
    }

    /**
     * The worker gets empty input data, so no widget id is passed; the placed widget is still
     * updated, as the tests check.
     */
    private ListenableWorker.Result runWorker() {
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, null, null, null, null);
        return new SunriseSunsetWidgetUpdateService(context, params).doWork();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Formats an event's hours with TimeFormatter; the widget may show the result split into a
     * time and a suffix.
     */
    private static String clock(SunEvent event) {
        return TimeFormatter.formatHours(event.hours);
    }

    @Test
    public void placedWidgetShowsTheRiseAndSetTimesOfItsPlace() {
        int id = shadowOf(manager).createWidget(SunriseSunsetWidget.Dark.class, R.layout.widget_rise_set_dark);
        // Design "11", a saved place and the moon flag are stored for the new id before the worker
        // runs.
        PreferenceNames.getPreferences(context).edit()
                .putBoolean("widgetUseUserLocation_" + id, true)
                .putString("widgetUserLocationName_" + id, "Paris")
                .putFloat("widgetUserLocationLatitude_" + id, 48.85f)
                .putFloat("widgetUserLocationLongitude_" + id, 2.35f)
                .putString("prefWidgetDesign_" + id, "11")
                .putBoolean("prefWidgetShowMoon_" + id, true)
                .commit();

        assertEquals(ListenableWorker.Result.success(), runWorker());

        // A presenter with no views and only a zone offset formatter is enough to build the bind
        // arguments for a place.
        SunPositionPresenter presenter = new SunPositionPresenter(null, null, null, new ZoneOffsetFormatter(), null);
        // The place is read back through WidgetLocationPrefs, so the expected times use exactly
        // the stored float coordinates.
        presenter.setLocationManually(new WidgetLocationPrefs(context, id).loadSavedLocation(), "Paris", null);
        BindArgs core = presenter.buildBindArgs();
        SunTimesCalculator sun = (SunTimesCalculator) core.sun;
        SunTimesCalculator moon = (SunTimesCalculator) core.moon;

        View view = shadowOf(manager).getViewFor(id);
        assertEquals("Paris", text(view, R.id.widget_location_name));
        // Time and suffix are joined with a space and trimmed, so an empty suffix leaves just the
        // time.
        assertEquals(clock(sun.sunrise), (text(view, R.id.sunrise_time) + " " + text(view, R.id.sunrise_suffix)).trim());
        assertEquals(clock(sun.sunset), (text(view, R.id.sunset_time) + " " + text(view, R.id.sunset_suffix)).trim());
        // The moon's calculator holds moonrise in its sunrise field.
        assertEquals(clock(moon.sunrise), (text(view, R.id.moonrise_time) + " " + text(view, R.id.moonrise_suffix)).trim());
        assertEquals(View.VISIBLE, view.findViewById(R.id.moon_rise_group).getVisibility());
    }

    @Test
    public void widgetWithoutAnyLocationShowsTheNoLocationView() {
        int id = shadowOf(manager).createWidget(SunriseSunsetWidget.class, R.layout.widget_rise_set);
        // Only the flag is stored, with no coordinates, so the widget has no place to use.
        PreferenceNames.getPreferences(context).edit().putBoolean("widgetUseUserLocation_" + id, false).commit();

        runWorker();

        View view = shadowOf(manager).getViewFor(id);
        // findViewById returns null, so the applied layout has no sunrise time field at all.
        assertEquals(null, view.findViewById(R.id.sunrise_time));
    }
}
