/*
 * Checks the year chart that ChartView.buildChartData draws for a place and time, and the one-row
 * painter drawDaylightRange, by reading pixel alpha in Robolectric's native graphics mode. Each
 * bitmap row is one day of 2025, counted from 0 on 1 January, and each column is two minutes, so a
 * cell counts as set when its alpha is non-zero. The Quadruple carries the sun, Milky Way and moon
 * bitmaps in its first three slots and the time it was built for in the fourth.
 */
package com.melvario.sunpositioncore.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.moon.Coordinate;

import data.Quadruple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class ChartViewTest {

    /**
     * Maps a clock time to a column of two minutes each: 04:30 is 270 minutes, column 135, and
     * 23:58 is 1438 minutes, the last column 719. The alpha byte is taken with an unsigned shift,
     * so any pixel drawn with some opacity counts as set.
     */
    private static boolean set(Bitmap bitmap, int hour, int minute, int row) {
        return (bitmap.getPixel((hour * 60 + minute) / 2, row) >>> 24) != 0;
    }

    @Test
    public void yearChartMarksDaylightMoonlightAndMilkyWayPerDay() {
        // Oslo, 2025: 21 June (row 171) is light from about 03:54 to 22:44, 21 December (row 354)
        // from about 09:18 to 15:12.
        ZonedDateTime now = ZonedDateTime.of(2025, 6, 21, 12, 0, 0, 0, ZoneId.of("Europe/Oslo"));
        Quadruple chart = ChartView.buildChartData(new Coordinate(59.91, 10.75), now);
        Bitmap sun = (Bitmap) chart.first;
        // 365 rows for the non-leap year and 720 columns for the 1440 minutes of a day.
        assertEquals(365, sun.getHeight());
        assertEquals(720, sun.getWidth());
        // Half an hour inside each end of the June span is lit and half an hour before sunrise is
        // not; the December checks bracket its shorter span the same way.
        assertTrue(set(sun, 4, 30, 171));
        assertTrue(set(sun, 22, 30, 171));
        assertFalse(set(sun, 3, 30, 171));
        assertTrue(set(sun, 12, 0, 354));
        assertFalse(set(sun, 9, 0, 354));
        assertFalse(set(sun, 15, 30, 354));
        // No astronomical night in Oslo's June: the Milky Way row stays empty; in December the
        // galactic centre is up only in daylight, in August it is up in the dark evening.
        Bitmap milkyWay = (Bitmap) chart.second;
        // Every column of the 21 June row must be fully transparent.
        for (int x = 0; x < 720; x++) {
            assertEquals(0, milkyWay.getPixel(x, 171) >>> 24);
        }
        Bitmap moon = (Bitmap) chart.third;
        int moonPixels = 0;
        for (int x = 0; x < 720; x++) {
            if ((moon.getPixel(x, 171) >>> 24) != 0) moonPixels++;
        }
        // The moon is up for part of the day but not all of it, so some columns, and not all 720,
        // are set.
        assertTrue(moonPixels > 0 && moonPixels < 720);
        assertEquals(now, chart.fourth);

        // Santiago de Chile in June: a long dark night with the galactic centre high.
        Quadruple south = ChartView.buildChartData(new Coordinate(-33.45, -70.66),
                ZonedDateTime.of(2025, 6, 21, 12, 0, 0, 0, ZoneId.of("America/Santiago")));
        // In the southern winter, midnight falls inside the Milky Way span and noon, in daylight,
        // falls outside it.
        assertTrue(set((Bitmap) south.second, 0, 0, 171));
        assertFalse(set((Bitmap) south.second, 12, 0, 171));

        // Tromso: the midnight sun's rows are full, the polar night's empty; March has its span.
        Quadruple polar = ChartView.buildChartData(new Coordinate(69.65, 18.96),
                ZonedDateTime.of(2025, 6, 21, 12, 0, 0, 0, ZoneId.of("Europe/Oslo")));
        assertTrue(set((Bitmap) polar.first, 0, 0, 171) && set((Bitmap) polar.first, 23, 58, 171));
        // Row 145 (26 May) is lit at midnight and row 199 (19 July) at noon; row 78 (20 March) is
        // lit at noon but not at midnight.
        assertTrue(set((Bitmap) polar.first, 0, 0, 145) && set((Bitmap) polar.first, 12, 0, 199));
        assertFalse(set((Bitmap) polar.first, 12, 0, 354));
        assertTrue(set((Bitmap) polar.first, 12, 0, 78));
        assertFalse(set((Bitmap) polar.first, 0, 0, 78));
        // The moon near its northern standstill never sets on 12 January and never rises two
        // weeks later.
        assertTrue(set((Bitmap) polar.third, 0, 0, 11) && set((Bitmap) polar.third, 23, 58, 11));
        for (int x = 0; x < 720; x++) {
            assertEquals(0, ((Bitmap) polar.third).getPixel(x, 25) >>> 24);
        }
    }

    @Test
    public void daylightRangeWrapsPastMidnight() {
        // Two rows, so the test can show that only the row named by the last argument is painted.
        Bitmap bitmap = Bitmap.createBitmap(720, 2, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        ZoneId utc = ZoneId.of("UTC");
        // Set at 02:00, rise at 20:00 the same day: lit before 02:00 and after 20:00.
        app.compass.JulianDate day = app.compass.JulianDate.fromCalendar(2025, 6, 1, true);
        // The rise time comes before the set time here: 20/24 of a day after the start is 20:00
        // UTC and 2/24 is 02:00, so the lit span wraps past midnight.
        ChartView.drawDaylightRange(canvas, day.plusDays(20 / 24.0), day.plusDays(2 / 24.0), utc, 0xffffffff, 1);
        assertTrue(set(bitmap, 1, 0, 1));
        assertTrue(set(bitmap, 21, 0, 1));
        assertFalse(set(bitmap, 12, 0, 1));
        assertFalse(set(bitmap, 1, 0, 0));
    }
}
