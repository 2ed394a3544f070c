/*
 * Drives the detailed widget's configure screen for widget id 9: it taps two rows in the settings
 * list, confirms, and checks the activity result and the preferences written for that id. A
 * WorkManager whose executors drop every task is installed first, so any work the screen enqueues
 * never runs.
 */
package com.melvario.sunpositioncore.detailedwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.ui.rows.SunEventType;

import com.melvario.sunpositioncore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PreferenceNames;

@RunWith(RobolectricTestRunner.class)
public class DetailedDataWidgetConfigureActivityTest {

    @Test
    public void storesTheTappedValuesAndFinishesOk() {
        Context context = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration.Builder().setExecutor(r -> { }).setTaskExecutor(r -> { }).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));

        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9);
        DetailedDataWidgetConfigureActivity activity =
                Robolectric.buildActivity(DetailedDataWidgetConfigureActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.settings_view);
        // The RecyclerView is measured and laid out by hand so that view holders exist for the
        // positions clicked below; otherwise findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // rows 0 and 4 are the day length and the sunrise
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        activity.findViewById(R.id.configOkButton).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SharedPreferences prefs = PreferenceNames.getPreferences(context);
        // The items are stored as calc type values in tap order, each followed by a comma, so the
        // string ends with a trailing comma.
        assertEquals(SunEventType.DAY_LENGTH.calcType.value + "," + SunEventType.SUNRISE.calcType.value + ",",
                prefs.getString("detailed_widget_items_9", null));
        // The design is 0 when nothing on the screen changes it; the -1 fallback makes a missing
        // key fail the check.
        assertEquals(0, prefs.getInt("detailed_widget_Design_9", -1));
    }
}
