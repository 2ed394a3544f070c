/*
 * Drives the rise-and-set widget's configure screen for the blue variant. The first test picks sun
 * and moon, hands the activity a chosen place through onResult, confirms, and checks both the
 * result intent and the preferences written under keys ending in the widget id. The second test
 * starts from a place already saved for the widget and checks that the OK button stays disabled
 * until posted main-looper work has run.
 */
package com.melvario.sunpositioncore.risesetwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.moon.Coordinate;
import app.sunposition.main.LocationResult;

import com.melvario.sunpositioncore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import prefs.PreferenceNames;

@RunWith(RobolectricTestRunner.class)
public class RiseSetWidgetConfigureActivityTest {

    @Test
    public void storesTheChoiceSchedulesAndFinishesOk() {
        Context context = RuntimeEnvironment.getApplication();
        // Executors that drop every task keep any work the screen enqueues from running.
        Configuration config = new Configuration.Builder().setExecutor(r -> { }).setTaskExecutor(r -> { }).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));

        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        RiseSetWidgetConfigureActivity activity =
                Robolectric.buildActivity(RiseSetWidgetConfigureActivity.Blue.class, intent).setup().get();
        activity.findViewById(R.id.sun_and_moon).performClick();
        // onResult receives a picked place with a name and coordinate, without any picker being
        // opened.
        LocationResult choice = new LocationResult();
        choice.picked = true;
        choice.location = new Coordinate(51.5, -0.12);
        choice.name = "London";
        activity.onResult(choice);
        activity.findViewById(R.id.configOkButton).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent repeats the widget id, which an app widget configure activity returns
        // with RESULT_OK.
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        SharedPreferences prefs = PreferenceNames.getPreferences(context);
        // The blue variant stores design "13", and both show flags are true after choosing
        // sun_and_moon.
        assertEquals("13", prefs.getString("prefWidgetDesign_7", null));
        assertTrue(prefs.getBoolean("prefWidgetShowSun_7", false));
        assertTrue(prefs.getBoolean("prefWidgetShowMoon_7", false));
        assertEquals("London", prefs.getString("widgetUserLocationName_7", null));
        assertEquals(51.5f, prefs.getFloat("widgetUserLocationLatitude_7", 0f), 0f);
        // With a newly picked place, the zone preference holds the literal "**device**" rather
        // than a zone id.
        assertEquals("**device**", prefs.getString("prefWidgettz_7", null));
    }

    @Test
    public void confirmWaitsForTheZoneOfTheSavedPlace() {
        PreferenceNames.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("widgetUseUserLocation_8", true).putFloat("widgetUserLocationLatitude_8", 51.5f)
                .putFloat("widgetUserLocationLongitude_8", -0.12f).putString("prefWidgettz_8", "Europe/London").commit();
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8);
        RiseSetWidgetConfigureActivity activity = Robolectric.buildActivity(
                RiseSetWidgetConfigureActivity.Blue.class, intent).create().start().postCreate(null).get();
        assertFalse(activity.findViewById(R.id.configOkButton).isEnabled());
        ShadowLooper.idleMainLooper();
        // Once the main looper runs the posted work, the saved place's zone is ready and OK is
        // enabled.
        assertTrue(activity.findViewById(R.id.configOkButton).isEnabled());
    }
}
