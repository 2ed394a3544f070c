/*
 * Opens the chart panel in the demo activity and waits for its chart data to be built. Today's row
 * of the sun bitmap is then checked against sunrise and sunset from DaylightCalculator for the
 * presenter's place. Next, the moon and legend switches are flipped and the activity is paused,
 * after which both flags must be found in the shared preferences.
 */
package app.fennevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import app.moon.DaylightCalculator;
import app.moon.CalculationInput;

import com.melvario.sunpositiondemo.SunPositionDemoActivity;

import data.Quadruple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.threeten.bp.ZonedDateTime;

import prefs.PreferenceNames;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FenneVelFragmentTest {

    /**
     * Polls up to 600 times at 100 ms, about a minute, idling the main looper each round so posted
     * results are applied. Returns null if chartData never arrives, which the caller's
     * assertNotNull reports.
     */
    private static Quadruple awaitChart(FenneVelFragment fragment) throws InterruptedException {
        for (int i = 0; i < 600 && fragment.chartView.chartData == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return fragment.chartView.chartData;
    }

    @Test
    public void panelDrawsTheYearForThePlaceAndKeepsItsToggles() throws Exception {
        ActivityController<SunPositionDemoActivity> controller = Robolectric.buildActivity(SunPositionDemoActivity.class).setup();
        SunPositionDemoActivity activity = controller.get();
        // Behind the demo's purchase gate the drawer shows the upsell; the panel is created the
        // way HostActivity.showFragment does.
        FenneVelFragment fragment = new FenneVelFragment();
        activity.showFragment(fragment, com.melvario.sunpositiondemo.R.id.nav_chart_panel);
        ShadowLooper.idleMainLooper();
        Quadruple chart = awaitChart(fragment);
        assertNotNull(chart);

        // Today's row spans the core's sunrise to sunset at the presenter's place.
        ZonedDateTime now = (ZonedDateTime) chart.fourth;
        // Computes the day's events from midnight in the chart's own zone, with the presenter's
        // coordinates narrowed to float.
        DaylightCalculator day = new DaylightCalculator(new CalculationInput((float) activity.presenter.location.latitude,
                (float) activity.presenter.location.longitude, now.toLocalDate().atStartOfDay(now.getZone())));
        // Rows count days of the year from zero, so 1 January is row 0.
        int row = now.getDayOfYear() - 1;
        // The bitmap is read as 30 pixels per hour: for example, a sunrise at 4.5 h falls on
        // column round(4.5 × 30) = 135.
        int rise = Math.round(day.sunrise.hours * 30), set = Math.round(day.sunset.hours * 30);
        Bitmap sun = (Bitmap) chart.first;
        // The alpha byte two pixels inside each end of the daylight span must be non-zero, and two
        // pixels outside must be zero; the two-pixel margin absorbs the rounding of the columns.
        assertTrue((sun.getPixel(rise + 2, row) >>> 24) != 0);
        assertTrue((sun.getPixel(set - 2, row) >>> 24) != 0);
        assertEquals(0, sun.getPixel(rise - 2, row) >>> 24);
        assertEquals(0, sun.getPixel(set + 2, row) >>> 24);

        // Toggles: the moon layer and the legend follow their switches and are kept.
        assertFalse(fragment.chartView.showMoon);
        fragment.moonSwitch.performClick();
        assertTrue(fragment.chartView.showMoon);
        assertEquals(View.VISIBLE, fragment.moonContainer.getVisibility());
        fragment.legendSwitch.performClick();
        assertEquals(View.VISIBLE, fragment.legendContainer.getVisibility());
        // The preference checks come only after pause(), so the switches are expected to be stored
        // by the time the activity is paused.
        controller.pause();
        assertTrue(PreferenceNames.getPreferences(activity).getBoolean("ChartMoon", false));
        assertTrue(PreferenceNames.getPreferences(activity).getBoolean("ChartLegend", false));
    }
}
