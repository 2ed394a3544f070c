/*
 * Draws a year-long chart of when the sun and moon are above the horizon and when the galactic
 * centre is up in darkness, with one row per day and one column per two minutes. buildChartData
 * computes three 720-column bitmaps for the year of a given time. It fills sun and moon rows
 * through drawBodyRow and drawDaylightRange, and Milky Way pixels through paintMilkWayRow and
 * isInsideArc, then packs them with that time into a Quadruple. Once chartData holds it, onDraw
 * scales the enabled bitmaps into the area beside the month labels, then draws the month and hour
 * grid and a red marker at the stored time. The show setters toggle layers and request a redraw.
 */
package com.melvario.sunpositioncore.charts;

import data.Quadruple;

import app.tz.BindArgs;
import model.StaticTarget;

import app.compass.JulianDate;

import com.google.android.material.color.MaterialColors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import app.astro.ColorGradient;
import app.astro.EphemerisMath;
import app.astro.EventSolver;
import app.astro.GalacticCenter;
import app.moon.CalculationInput;
import app.moon.Coordinate;
import app.moon.DaylightCalculator;
import app.moon.MoonPosition;
import app.moon.SunTimesCalculator;

import app.format.TimeFormatter;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

public class ChartView extends View
{
    /**
     * first is the sun bitmap, second the Milky Way bitmap, third the moon bitmap and fourth the
     * ZonedDateTime drawn as now; while it is null onDraw draws nothing.
     */
    public Quadruple chartData;

    /**
     * Set in onSizeChanged from the text size, so they are zero before the first layout.
     */
    public float topMargin;
    public float bottomMargin;
    public float labelWidth;
    public final Paint bitmapPaint = new Paint();
    public final Paint gridPaint;
    public final Paint textPaint;
    public final Paint markerPaint;

    /**
     * All three start false, so no layer is drawn until a setter turns it on.
     */
    public boolean showSun;
    public boolean showMoon;
    public boolean showMilkWay;

    public ChartView(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0xb0c2c4c2);
        gridPaint.setStrokeWidth(displayMetrics.density);

        // The 14dp text size and anti-aliasing are set before the copy below, so textPaint
        // inherits them along with the stroke width.
        gridPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14,
                getResources().getDisplayMetrics()));
        gridPaint.setAntiAlias(true);

        textPaint = new Paint(gridPaint);
        textPaint.setStyle(Paint.Style.FILL);
        // Falls back to mid grey when the theme does not resolve colorOnDialog.
        textPaint.setColor(MaterialColors.getColor(context, com.melvario.sunpositioncore.R.attr.colorOnDialog, 0xff808080));

        markerPaint = new Paint();
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setColor(0xffff0000);
        markerPaint.setStrokeWidth(2 * displayMetrics.density);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // how much space to allocate for text labels
        labelWidth = 0;

        // Every month name is measured because their widths differ; the fixed year only supplies a
        // date to format.
        for (int i = 1; i <= 12; ++i) {
            final LocalDate date = LocalDate.of(2025, i, 1);
            labelWidth = Math.max(labelWidth, textPaint.measureText(TimeFormatter.formats.month.format(date)));
        }
        // plus some margin...
        labelWidth += textPaint.getTextSize() / 2;

        // a margin at the top and bottom for the labels
        topMargin = textPaint.getTextSize() / 2;
        // Two text heights leave room for the hour labels, whose baseline sits three quarters of
        // this margin below the grid.
        bottomMargin = textPaint.getTextSize() * 2;
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        if (chartData == null)
        {
            return;
        }

        // The row count must match the bitmaps' height, which buildChartData takes from
        // lengthOfYear of the same year: 366 in a leap year, else 365.
        final boolean isLeapYear = ((ZonedDateTime) chartData.fourth).toLocalDate().isLeapYear();
        final float periodInDays = isLeapYear ? 366 : 365;

        final float w = getWidth() - labelWidth;
        final float h = getHeight() - topMargin - bottomMargin;

        canvas.save();
        canvas.translate(labelWidth, topMargin);
        // Maps bitmap pixels to the view, with 720 columns across w and one row per day down h;
        // for example w = 900 gives 1.25 pixels per column.
        canvas.scale(w / 720, h / periodInDays);

        if (showSun)
        {
            // Layers are drawn in the order sun, Milky Way, moon, so later ones paint over earlier
            // ones where they overlap.
            canvas.drawBitmap((Bitmap) chartData.first, 0, 0, bitmapPaint);
        }

        if (showMilkWay)
        {
            canvas.drawBitmap((Bitmap) chartData.second, 0, 0, bitmapPaint);
        }
        if (showMoon)
        {
            canvas.drawBitmap((Bitmap) chartData.third, 0, 0, bitmapPaint);
        }

        canvas.restore();

        final float smallLine = textPaint.getTextSize() / 2;

        // draw grid
        // ...months
        for (int i = 1; i <= 12; ++i)
        {
            // Each month line sits at its first day's day-of-year, so February 1, day 32, is drawn
            // at 32/365 of h in a common year, and January's line at 1/365 rather than at the top.
            final LocalDate date = LocalDate.of(((ZonedDateTime) chartData.fourth).getYear(), i, 1);
            final float y = topMargin + h * date.getDayOfYear() / periodInDays;
            canvas.drawLine(labelWidth - smallLine, y, labelWidth + w, y, gridPaint);
            // The label starts at the left edge, with its baseline a quarter text size below the
            // line.
            canvas.drawText(TimeFormatter.formats.month.format(date), 0, y + textPaint.getTextSize() / 4, textPaint);
        }
        // Closes the grid at the bottom edge, which no month line reaches.
        canvas.drawLine(labelWidth - smallLine, topMargin + h, labelWidth + w, topMargin + h, gridPaint);
        // ...hours
        for (int i = 0; i <= 24; i += 3)
        {
            // Lines every three hours give nine positions from 0 to 24 across w; each extends a
            // short tick below the grid.
            final float x = labelWidth + w * i / 24;
            canvas.drawLine(x, topMargin, x, topMargin + h + smallLine, gridPaint);

            // Labels appear only at 0, 6, 12 and 18, centred on their line; 24 gets none.
            if (i < 24 && i % 6 == 0)
            {
                final LocalTime hour = LocalTime.of(i, 0);
                final String text = TimeFormatter.formats.hour.format(hour);

                final float measuredText = textPaint.measureText(text);
                canvas.drawText(text, x - measuredText / 2, topMargin + h + bottomMargin * 0.75f, textPaint);
            }
        }

        // draw marker for now
        {
            // The marker crosses the chart at the stored day's row and at its time of day as a
            // fraction of w, so 12:00 gives 43200 / 86400, half the width.
            final float y = topMargin + h * ((ZonedDateTime) chartData.fourth).getDayOfYear() / periodInDays;
            canvas.drawLine(labelWidth, y, labelWidth + w, y, markerPaint);

            final float x = labelWidth + ((ZonedDateTime) chartData.fourth).toLocalTime().toSecondOfDay() / 86400.0f * w;
            canvas.drawLine(x, topMargin, x, topMargin + h, markerPaint);
        }
    }

    /**
     * Each setter stores its flag and schedules a redraw on the next animation frame.
     */
    public void setShowMoon(boolean showMoon)
    {
        this.showMoon = showMoon;
        this.postInvalidateOnAnimation();
    }

    public void setShowSun(boolean showSun)
    {
        this.showSun = showSun;
        this.postInvalidateOnAnimation();
    }

    public void setShowMilkWay(boolean showMilkWay)
    {
        this.showMilkWay = showMilkWay;
        this.postInvalidateOnAnimation();
    }

    /**
     * Marks each of 720 two-minute samples of the day in the given row, starting at start, when
     * two things hold: the time is outside the arc from the next to the previous -18 degree
     * crossing of the daylight calculator, and the galactic centre is between its rise and set.
     * EventSolver supplies that rise and set for a fixed target at the galactic centre's position,
     * precessed to start and converted to equatorial coordinates.
     */
    public static void paintMilkWayRow(Bitmap bitmap, BindArgs args, JulianDate start, ColorGradient gradient, int row)
    {
        // how many calculations to do?
        final int calculationCount = 720;

        final DaylightCalculator daylight = (DaylightCalculator) args.sun;
        final JulianDate startDawn = daylight.nextEvent(-18.0F).time;
        final JulianDate endDawn = daylight.previousEvent(-18.0F).time;

        // Without a crossing of -18 degrees the sun stays on one side of it all day.
        final boolean isDaytime = Math.toDegrees(daylight.computePosition(gradient, start).altitude) > -18.0;

        final EventSolver sagittariusA = new EventSolver(
                start,
                gradient,
                new StaticTarget(
                        EphemerisMath.toEquatorial(
                                EphemerisMath.precess(
                                        GalacticCenter.sagittariusA,
                                        start),
                                start)));

        // Used by isInsideArc when the target has neither rise nor set: true counts the whole day
        // as up.
        final boolean isUpAtStart = GalacticCenter.horizontalPosition(GalacticCenter.sagittariusA, sagittariusA.timeBase, gradient).altitude.degrees >= 0;

        for (int i = 0; i < calculationCount; ++i)
        {
            // Sample i is i / 720 of a day after start, so sample 360 is twelve hours in.
            final JulianDate when = start.plusDays(i * 1.0f / calculationCount);

            // visible only while it is dark and the galactic centre is up
            if (!isInsideArc(when, startDawn, isDaytime, endDawn)
                    && isInsideArc(when, sagittariusA.riseTime, isUpAtStart, sagittariusA.setTime))
            {
                // Translucent green; unmarked pixels keep the transparent value a new bitmap
                // starts with.
                bitmap.setPixel(i, row, 0xb000ff00);
            }
        }
    }

    /**
     * Fills one row from the rise column to the set column. A column is the local second of day
     * times 720 / 86400, one per 120 seconds, so 06:30 is 23400 s, column 195. With only a rise
     * the line runs to the right edge, and with only a set it starts at column 0. With neither,
     * nothing is drawn.
     */
    public static void drawDaylightRange(Canvas canvas, JulianDate sunrise, JulianDate sunset, ZoneId zone, int color, int row)
    {
        int xFinish = 720;
        int xStart = 0;

        Paint arcPaint = new Paint();
        arcPaint.setColor(color);

        if (sunrise == null && sunset == null)
        {
            return;
        }
        else if (sunset == null)
        {
            xStart = sunrise.toZonedDateTime(zone).toLocalTime().toSecondOfDay() * 720 / 86400;
        }
        else if (sunrise == null)
        {
            xFinish = sunset.toZonedDateTime(zone).toLocalTime().toSecondOfDay() * 720 / 86400;
        }
        else
        {
            xStart = sunrise.toZonedDateTime(zone).toLocalTime().toSecondOfDay() * 720 / 86400;
            xFinish = sunset.toZonedDateTime(zone).toLocalTime().toSecondOfDay() * 720 / 86400;
        }

        // If the set column is not after the rise column, as when the set time of day is earlier
        // than the rise, the range wraps into one line from the rise to the right edge and one
        // from column 0 to the set; equal columns fill the whole row.
        if (xFinish > xStart)
        {
            // The half-pixel offset puts the hairline through the middle of the row's pixels.
            canvas.drawLine(xStart, 0.5f + row, xFinish, 0.5f + row, arcPaint);
        }
        else
        {
            canvas.drawLine(xStart, 0.5f + row, 720, 0.5f + row, arcPaint);
            canvas.drawLine(0, 0.5f + row, xFinish, 0.5f + row, arcPaint);
        }
    }

    /**
     * The year of now at the place, one row a day: the sun's and the moon's time above the horizon
     * and the Milky Way's visibility, and now itself.
     */
    public static Quadruple buildChartData(Coordinate location, ZonedDateTime now)
    {
        final ZoneId zone = now.getZone();
        final LocalDate first = LocalDate.of(now.getYear(), 1, 1);
        // days matches periodInDays in onDraw because both come from the same year's length.
        final int days = first.lengthOfYear();
        // Each bitmap is 720 by days pixels in ARGB_8888, about 1 MB each in a leap year (720 ×
        // 366 × 4 = 1,054,080 bytes).
        final Bitmap sun = Bitmap.createBitmap(720, days, Bitmap.Config.ARGB_8888);
        final Bitmap milkyWay = Bitmap.createBitmap(720, days, Bitmap.Config.ARGB_8888);
        final Bitmap moon = Bitmap.createBitmap(720, days, Bitmap.Config.ARGB_8888);
        final Canvas sunCanvas = new Canvas(sun);
        final Canvas moonCanvas = new Canvas(moon);
        for (int row = 0; row < days; ++row)
        {
            // Each day is computed from its local start of day in now's zone, so rows follow local
            // dates.
            final BindArgs args = new BindArgs(new CalculationInput((float) location.latitude,
                    (float) location.longitude, first.plusDays(row).atStartOfDay(zone)));
            final DaylightCalculator daylight = (DaylightCalculator) args.sun;
            final MoonPosition moonPosition = (MoonPosition) args.moon;
            drawBodyRow(sunCanvas, daylight, zone, 0xb0ffc107, row);
            drawBodyRow(moonCanvas, moonPosition, zone, 0x902196f3, row);
            // The Milky Way row reuses this day's daylight calculation, passing its dayStart as
            // the start and its observer as the gradient argument.
            paintMilkWayRow(milkyWay, args, daylight.dayStart, daylight.observer, row);
        }
        return new Quadruple(sun, milkyWay, moon, now);
    }

    /**
     * The body's row of the day: from its rise to its set or, on a day with neither, a full row
     * while it is above the horizon at the day's start (it never sets) and an empty one otherwise.
     */
    public static void drawBodyRow(Canvas canvas, SunTimesCalculator body, ZoneId zone, int color, int row)
    {
        final boolean upAllDay = body.sunrise.time == null && body.sunset.time == null && body.current.position.altitude > 0;
        // With upAllDay the row runs from dayStart's column to the right edge, because the sunset
        // is null.
        drawDaylightRange(canvas, upAllDay ? body.dayStart : body.sunrise.time, body.sunset.time, zone, color, row);
    }

    /**
     * Tells whether time lies strictly inside the arc from arcStart to arcEnd, with the endpoints
     * excluded. With both ends missing it returns withoutEvents, and with one missing the arc is
     * open on that side. When arcStart is not before arcEnd the arc wraps: start 22:00 and end
     * 04:00 include 23:00 and 03:00 but not 12:00.
     */
    public static boolean isInsideArc(JulianDate time, JulianDate arcStart, boolean withoutEvents, JulianDate arcEnd)
    {
        if (arcStart == null && arcEnd == null)
        {
            return withoutEvents;
        }
        else if (arcStart == null)
        {
            return time.isBefore(arcEnd);
        }
        else if (arcEnd == null)
        {
            return arcStart.isBefore(time);
        }
        else if (arcStart.isBefore(arcEnd))
        {
            return arcStart.isBefore(time) && time.isBefore(arcEnd);
        }
        else
        {
            return time.isBefore(arcEnd) || arcStart.isBefore(time);
        }
    }
}
