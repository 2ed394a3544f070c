package com.melvario.sunpositiondemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.format.TimeFormatter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import prefs.PreferenceNames;

@RunWith(RobolectricTestRunner.class)
public class SunPositionDemoIAPApplicationTest {

    @Test
    public void startSetsDefaultsSchedulesReschedulingAndPublishesUnpaidState() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SunPositionDemoIAPApplication);
        // A missing flag reads as false, so this passes only if start-up wrote fixed=true into
        // that preferences file.
        assertTrue(app.getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE).getBoolean("fixed", false));
        SharedPreferences prefs = PreferenceNames.getPreferences(app);
        // No widgets are placed, so the new-install design.
        assertEquals("0", prefs.getString("prefWidgetDesign", null));
        assertTrue(prefs.contains("pref24HourTime"));
        // The clock format follows the stored choice.
        assertEquals(prefs.getBoolean("pref24HourTime", true) ? "13:00" : "1:00 PM",
                TimeFormatter.formats.time.format(org.threeten.bp.LocalTime.of(13, 0)));

        // get() blocks on the future; exactly one entry means the unique work was enqueued once
        // and not duplicated.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("alarm_rescheduler").get();
        assertEquals(1, work.size());

        // The billing stand-in answers unpaid once someone observes the state.
        AppState.current.paidData.observeForever(paid -> { });
        // Runs posted main-thread work so the value is set before it is read. A null value would
        // throw on unboxing inside assertFalse rather than fail cleanly.
        ShadowLooper.idleMainLooper();
        assertFalse(AppState.current.paidData.getValue());
    }
}
