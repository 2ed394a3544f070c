/*
 * Tests of the dialogs shown at launch and of the menu, about screen and preference actions. What
 * appears at launch depends on the default shared preferences. With nothing stored, the info
 * dialog shows. With a launch count and a first-launch time, the rate dialog can show. Each
 * started intent is read from the shadow activity with getNextStartedActivity, which removes it,
 * so reads must follow the order of the clicks.
 */
package app.sunposition.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import app.format.TimeFormatter;
import app.sunposition.InfoFragment;

import com.melvario.sunpositioncore.AboutActivity;
import com.melvario.sunpositioncore.SunPositionPreferenceActivity;
import com.melvario.sunpositiondemo.R;
import com.melvario.sunpositiondemo.SunPositionDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.threeten.bp.LocalTime;

@RunWith(RobolectricTestRunner.class)
public class StartupDialogsAndLinksTest {

    @Test
    public void firstStartShowsTheInfoDialog() {
        SunPositionDemoActivity activity = Robolectric.buildActivity(SunPositionDemoActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        InfoFragment info = (InfoFragment) activity.getSupportFragmentManager().findFragmentByTag("FirstStartFragment");
        // Without a mail app the email button does nothing, and the app runs on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        info.secondButton.performClick();
        assertTrue(info.isAdded());
    }

    @Test
    public void rateDialogShowsAfterSevenLaunchesAndAWeek() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // There were six earlier launches, the first eight days ago. This launch raises the count
        // to 7, as the final assertion checks, and the time since the first launch is over a week,
        // so the rate dialog is shown.
        prefs.edit().putLong("lastRunVersionCode", 60).putLong("rate_launch_count", 6)
                .putLong("rate_date_firstlaunch", System.currentTimeMillis() - 8L * 24 * 3600 * 1000).apply();
        SunPositionDemoActivity activity = Robolectric.buildActivity(SunPositionDemoActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("rate_me") instanceof RateDialogFragment);
        assertEquals(7, prefs.getLong("rate_launch_count", 0));
    }

    @Test
    public void menuLinksAndAboutFireTheirIntents() {
        SunPositionDemoActivity activity = Robolectric.buildActivity(SunPositionDemoActivity.class).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_support));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.show_guide));
        // The guide item opens a URI whose text contains "sunposition_guide".
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("sunposition_guide"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.nav_more));
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        aboutActivity.findViewById(R.id.about_feedback).performClick();
        Intent mail = shadowOf(aboutActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The first recipient must be the support email string resource.
        assertEquals(aboutActivity.getString(R.string.support_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Without a mail app the message dialog shows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        aboutActivity.findViewById(R.id.about_feedback).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(aboutActivity.getString(R.string.no_email_app), message.getText().toString());
    }

    @Test
    public void preferencesSwitchTheClockAndReportAThemeChange() {
        SunPositionPreferenceActivity settings = Robolectric.buildActivity(SunPositionPreferenceActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // The shared TimeFormatter.formats is read again after each commit, so it must follow the
        // clock preference: 13:00 shows as "1:00 PM" in 12-hour mode and "13:00" in 24-hour mode.
        prefs.edit().putBoolean("pref24HourTime", false).commit();
        assertEquals("1:00 PM", TimeFormatter.formats.time.format(LocalTime.of(13, 0)));
        prefs.edit().putBoolean("pref24HourTime", true).commit();
        assertEquals("13:00", TimeFormatter.formats.time.format(LocalTime.of(13, 0)));
        prefs.edit().putString("pref_apptheme", "Dark").commit();
        ShadowLooper.idleMainLooper();
        // After the theme change, the settings activity's result code must be 1, which tells its
        // caller the theme changed.
        assertEquals(1, shadowOf(settings).getResultCode());
    }
}
