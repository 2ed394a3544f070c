/*
 * Robolectric tests for the main host activity: startup state, the time and date sliders, a
 * location passed by intent, a refused permission, the upsell, hiding the controls, clock ticks
 * and zone text. Most tests build the activity through start and then read the activity's view
 * fields and its presenter's state directly. Any preference that shapes startup is written before
 * start is called.
 */
package app.sunposition.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.gartetec.sunposition.widget.TimeSlider;
import com.melvario.sunpositiondemo.R;
import com.melvario.sunpositiondemo.SunPositionDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import prefs.PreferenceNames;
import promo.GetFullFragment;

@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {

    /**
     * The lifecycle runs through postCreate and visible, and the main looper is then drained, so
     * posted startup work has bound the screen before the test reads it. A null intent gives a
     * plain launch.
     */
    private static SunPositionDemoActivity start(Intent intent) {
        ActivityController<SunPositionDemoActivity> controller =
                Robolectric.buildActivity(SunPositionDemoActivity.class, intent).create().start().postCreate(null).resume().visible();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @Test
    public void startShowsMainScreen() {
        SunPositionDemoActivity activity = start(null);
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.navigationView.getMenu().findItem(R.id.nav_current_fragment));
        assertEquals(R.id.nav_current_fragment, activity.currentViewId);
        assertTrue(activity.currentFragment instanceof app.ui.rows.SunPositionFragment);
        assertEquals(activity, activity.presenter.view);
        assertTrue(((TextView) activity.findViewById(R.id.current_time)).getText().length() > 0);
    }

    @Test
    public void slidersMoveShownTimeAndDate() {
        SunPositionDemoActivity activity = start(null);
        // The slider is given a 400 by 48 layout by hand, so its pixel-to-time mapping has a real
        // width to work with.
        activity.timeSlider.layout(0, 0, 400, 48);
        LocalTime before = activity.presenter.dateTime.toLocalTime();
        String shownBefore = activity.timeView.getText().toString();
        // Two hours of slider to the right, as a drag would do.
        activity.timeSlider.dragging = true;
        // The position is (baseOffset + offset + 120.5) × pxPerMinute, which is 120.5 minutes past
        // the current point. The extra half minute keeps the value inside minute 120 whether the
        // slider rounds or truncates. The expected time drops seconds and nanos to match.
        activity.timeSlider.updateTimeFromPosition((float) ((TimeSlider.baseOffset + activity.timeSlider.offset + 120.5)
                * activity.timeSlider.pxPerMinute));
        LocalTime after = activity.presenter.dateTime.toLocalTime();
        assertEquals(before.plusHours(2).withSecond(0).withNano(0), after);
        // timeSet marks the time as chosen by the user. The clock tick test below shows that such
        // a time is not replaced.
        assertTrue(activity.presenter.timeSet);
        assertNotEquals(shownBefore, activity.timeView.getText().toString());

        // Three days on the date slider.
        LocalDate day = activity.presenter.dateTime.toLocalDate();
        String summaryBefore = activity.summaryView.getText().toString();
        // In the same way, currentDay + 3.5 days lands in the middle of the day three days ahead.
        activity.dateSlider.updateDateFromPosition((activity.dateSlider.currentDay + 3.5f) * activity.dateSlider.pixelsPerDay);
        assertEquals(day.plusDays(3), activity.presenter.dateTime.toLocalDate());
        assertNotEquals(summaryBefore, activity.summaryView.getText().toString());
    }

    @Test
    public void locationIntentSetsPlace() {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra("userloc", true)
                .putExtra("addr", "Paris")
                .putExtra("loclat", 48.8566)
                .putExtra("loclon", 2.3522);
        // Not the first start, which would set the fallback location after the intent's.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("lastRunVersionCode", 1000000L).commit();
        SunPositionDemoActivity activity = start(intent);
        assertEquals(48.8566, activity.presenter.location.latitude, 1e-9);
        assertEquals(2.3522, activity.presenter.location.longitude, 1e-9);
        assertEquals("Paris", activity.titleView.getText().toString());
    }

    @Test
    public void refusedLocationPermissionTurnsLocationOff() {
        SunPositionDemoActivity activity = start(null);
        // Both location permissions are denied. The stored start-up location preference must
        // become "1", and the presenter must stop location updates.
        activity.onRequestPermissionsResult(8001,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("1", PreferenceNames.getPreferences(activity).getString("pref_location_on_start", null));
        assertFalse(activity.presenter.updatesEnabled);
    }

    @Test
    public void chartPanelShowsTheUpsell() {
        SunPositionDemoActivity activity = start(null);
        int viewBefore = activity.currentViewId;
        // A false return means the item is not selected, so the current view id stays the same.
        // The upsell dialog is added instead, with its overview argument set.
        assertFalse(activity.handleNavigationItem(R.id.nav_chart_panel));
        ShadowLooper.idleMainLooper();
        Fragment upsell = activity.getSupportFragmentManager().findFragmentByTag("get_full");
        assertTrue(upsell instanceof GetFullFragment);
        assertTrue(upsell.requireArguments().getBoolean("overview"));
        assertEquals(viewBefore, activity.currentViewId);
    }

    @Test
    public void hideControlsSlidesThePanelOut() {
        SunPositionDemoActivity activity = start(null);
        // After hiding, the panel's top is constrained to the parent's bottom, which places the
        // panel below the visible screen.
        shadowOf(activity).clickMenuItem(R.id.nav_hide);
        assertTrue(activity.controlsHidden);
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) activity.findViewById(R.id.date_time_panel).getLayoutParams();
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, params.topToBottom);
    }

    @Test
    public void clockTickBringsBackTheCurrentTime() {
        SunPositionDemoActivity activity = start(null);
        // A time the user did not choose follows the clock.
        activity.presenter.setTime(LocalTime.of(1, 0), false);
        // The system time tick broadcast reaches the activity's receiver once the looper runs. A
        // time set with false is replaced by the clock, while a time set with true survives the
        // tick.
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertNotEquals(LocalTime.of(1, 0), activity.presenter.dateTime.toLocalTime());
        activity.presenter.setTime(LocalTime.of(1, 0), true);
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertEquals(LocalTime.of(1, 0), activity.presenter.dateTime.toLocalTime());
    }

    @Test
    public void zoneTextNamesDaylightTimeWhileItIsInForce() {
        ZonedDateTime sydneySummer = ZonedDateTime.of(2024, 1, 15, 12, 0, 0, 0, ZoneId.of("Australia/Sydney"));
        // A summer instant in Sydney must be named with the daylight abbreviation and the +11:00
        // offset, not the standard one.
        assertEquals("AEDT (UTC+11:00)", new ZoneOffsetFormatter().formatDateTime(sydneySummer));
    }
}
