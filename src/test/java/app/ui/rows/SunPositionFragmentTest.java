/*
 * Drives the demo activity through Robolectric and checks the rows of the sun position screen
 * against values computed independently. start builds and resumes the activity with a manual
 * location passed as intent extras, then drains the main looper. Each test then changes the
 * presenter's place, date or time and must call settle before reading rows, because row values are
 * computed on the row holder's executor and only reach the views through main-looper work. text
 * reads the value view inside a row, and expectedSunrise recomputes the sunrise that the row
 * should show.
 */
package app.ui.rows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import app.R;
import app.format.TimeFormatter;
import app.moon.CalcMode;
import app.moon.CalculationInput;
import app.moon.Coordinate;
import app.moon.DaylightCalculator;
import app.moon.SunPositionPresenter;

import com.google.android.material.timepicker.MaterialTimePicker;
import com.melvario.sunpositiondemo.SunPositionDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

@RunWith(RobolectricTestRunner.class)
public class SunPositionFragmentTest {

    private static SunPositionDemoActivity start(double lat, double lon) {
        // Committed synchronously so the stored version code exists before the activity is created
        // on the next statement.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("lastRunVersionCode", 1000000L).commit();
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("userloc", true)
                .putExtra("addr", "Test place").putExtra("loclat", lat).putExtra("loclon", lon);
        // Drives the lifecycle up to visible so the fragment and its rows exist; the looper idle
        // then runs UI work posted during startup.
        SunPositionDemoActivity activity = Robolectric.buildActivity(SunPositionDemoActivity.class, intent)
                .create().start().resume().visible().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Waits for the rows computed in the background, then runs their display on the UI thread. */
    private static SunRowHolder settle(SunPositionDemoActivity activity) throws Exception {
        SunRowHolder holder = ((SunPositionFragment) activity.currentFragment).rowHolder;
        // Waiting on an empty task's future holds the test until the executor has reached that
        // task; when tasks run in submission order, earlier row computations are done by then. The
        // idle that follows delivers their results to the views.
        holder.dispatcher.executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        ShadowLooper.idleMainLooper();
        return holder;
    }

    private static String text(SunPositionDemoActivity activity, int rowId) {
        // Each row is a layout containing a view with id rowValue; looking it up inside the given
        // row keeps one row's value from being read for another.
        return ((TextView) activity.findViewById(rowId).findViewById(R.id.rowValue)).getText().toString();
    }

    private static String expectedSunrise(SunPositionPresenter p) {
        // Uses the same calculator and formatter on the presenter's current location and
        // date-time, so the test follows the core's numbers instead of a hard-coded clock time;
        // coordinates are narrowed to float for CalculationInput.
        DaylightCalculator sun = new DaylightCalculator(new CalculationInput(
                (float) p.location.latitude, (float) p.location.longitude, p.dateTime));
        return TimeFormatter.formatHours(sun.sunrise.hours);
    }

    @Test
    public void rowsShowTheCoreTimesForPlaceAndDate() throws Exception {
        SunPositionDemoActivity activity = start(48.8566, 2.3522);
        SunPositionPresenter p = activity.presenter;
        p.setTimeZone(ZoneId.of("Europe/Paris"));
        p.setDate(LocalDate.of(2024, 3, 20), true);
        settle(activity);
        assertEquals(expectedSunrise(p), text(activity, R.id.sunriseRow));
        // Guards against both sides matching only because both are the dash shown when there is no
        // sunrise.
        assertNotEquals("-", text(activity, R.id.sunriseRow));
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.moonIcon)).getDrawable());

        // Polar day at Tromsø: no sunrise, shown as "-".
        p.setLocationManually(new Coordinate(69.6492, 18.9553), "Tromsø", ZoneId.of("Europe/Oslo"));
        p.setDate(LocalDate.of(2024, 6, 21), true);
        settle(activity);
        assertEquals("-", text(activity, R.id.sunriseRow));
    }

    @Test
    public void changingTheTimeRefreshesTheRows() throws Exception {
        SunPositionDemoActivity activity = start(48.8566, 2.3522);
        SunPositionPresenter p = activity.presenter;
        p.setTime(LocalTime.of(9, 0), true);
        settle(activity);
        // Altitude is read as displayed text, so the check only needs the strings at 9:00 and
        // 13:00 to differ.
        String altitudeAtNine = text(activity, R.id.sunCurrentAltitudeRow);
        p.setTime(LocalTime.of(13, 0), true);
        settle(activity);
        assertNotEquals(altitudeAtNine, text(activity, R.id.sunCurrentAltitudeRow));
    }

    @Test
    public void timePickerSetsTheTimeAndEndsEventMode() throws Exception {
        SunPositionDemoActivity activity = start(48.8566, 2.3522);
        SunPositionPresenter p = activity.presenter;
        // Puts the presenter into sunrise event mode first, so the picker's effect on the mode can
        // be seen.
        p.applySelection(p.location, "Paris", ZoneId.of("Europe/Paris"), LocalDate.of(2024, 3, 20), CalcMode.SUNRISE);
        ShadowLooper.idleMainLooper();
        assertEquals(CalcMode.SUNRISE, p.mode);
        activity.findViewById(R.id.current_time).performClick();
        ShadowLooper.idleMainLooper();
        // The picker is found by the tag it was shown with; its initial hour must match the
        // presenter's date-time.
        MaterialTimePicker picker = (MaterialTimePicker) activity.getSupportFragmentManager().findFragmentByTag("timepicker");
        assertEquals(p.dateTime.getHour(), picker.getHour());
        // Confirming through the OK button runs the picker's positive action, which must clear the
        // event mode and mark the time as set.
        picker.getView().findViewById(com.google.android.material.R.id.material_timepicker_ok_button).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(p.mode);
        assertTrue(p.timeSet);
    }
}
