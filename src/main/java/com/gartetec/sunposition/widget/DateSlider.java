/*
 * Shows a horizontally scrolling strip of month ticks and labels in which each epoch day takes a
 * fixed 1.5 dp, so a day number maps to a pixel offset by multiplication. Touches go first to a
 * gesture detector built with this view. Fling motion from the scroller reaches
 * updateDateFromPosition through computeScroll, and that method hands a changed day to the host
 * presenter. When no drag is in progress, onDraw re-centres on currentDay, and nothing is drawn
 * until onSizeChanged has supplied a positive width.
 */
package com.gartetec.sunposition.widget;

import com.melvario.sunpositioncore.R;

import outline.RoundOutlineProvider;

import app.sunposition.main.DateLimits;
import app.sunposition.main.HostListener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import overlay.SunPositionOverlayRenderer;

import app.format.TimeFormatter;

import org.threeten.bp.LocalDate;

import ui.DateListener;
import sunposition.ui.SliderGestureListener;

public class DateSlider extends View {

    public final Scroller scroller;
    public DateListener listener;

    /**
     * Pixel offset of the centre of the strip; it is kept between minPosition and maxPosition when
     * set from a position.
     */
    public float currentOffset;
    public final float pixelsPerDay;
    public int viewWidth, viewHeight;
    public boolean dragging = false;
    public long currentDay;

    public final float minPosition, maxPosition;

    public final static long minDay = DateLimits.MIN_DATE.toEpochDay();
    public final static long maxDay = DateLimits.MAX_DATE.toEpochDay();

    public final GestureDetector gestureDetector;
    public final SunPositionOverlayRenderer overlayRenderer;

    public final int backgroundColor;
    public final Paint textPaint = new Paint();
    /**
     * Height of the bounds of "A", used as the line height for the vertical layout of ticks and
     * labels.
     */
    public final float textHeight;

    public DateSlider(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setWillNotDraw(false);
        setOutlineProvider(new RoundOutlineProvider(2, this));
        setClipToOutline(true);

        gestureDetector = new GestureDetector(context, new SliderGestureListener(this, 0));
        overlayRenderer = new SunPositionOverlayRenderer(context);

        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        backgroundColor = getResources().getColor(R.color.slider_background);

        pixelsPerDay = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics());
        minPosition = minDay * pixelsPerDay;
        maxPosition = maxDay * pixelsPerDay;

        Rect bounds = new Rect();
        textPaint.getTextBounds("A", 0, 1, bounds);
        textHeight = (bounds.bottom - bounds.top);

        scroller = new Scroller(context);
    }

    public final void stopFling() {
        scroller.forceFinished(true);
    }

    /**
     * Clamps the position and floors it to a day, e.g. with 3 px per day 57001.5 becomes 19000;
     * currentDay is not changed here, and the presenter is called only when a listener is set and
     * the day differs.
     */
    public final void updateDateFromPosition(float newPosition) {
        currentOffset = Math.max(minPosition, Math.min(maxPosition, newPosition));
        long newDay = (long) Math.floor(currentOffset / pixelsPerDay);
        if (listener != null) {
            if (newDay != currentDay) {
                ((HostListener) listener).host.presenter.setDate(LocalDate.ofEpochDay(newDay), true);
            }
        }
    }

    @Override
    public final void computeScroll() {
        // computeScrollOffset returns false once the fling is done, which stops the chain of
        // postInvalidateOnAnimation calls.
        if (scroller.computeScrollOffset()) {
            if (listener != null) {
                updateDateFromPosition(scroller.getCurrX());
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (viewWidth <= 0) {
            return;
        }
        canvas.drawColor(backgroundColor);
        // While dragging, the offset set by updateDateFromPosition is kept, so the strip follows
        // the finger instead of snapping back to the stored day.
        if (!dragging) {
            currentOffset = (float) currentDay * pixelsPerDay;
        }
        // Left edge in strip coordinates, e.g. offset 57000 and width 600 give 56700, which is day
        // 18900 at 3 px per day.
        float fromPosition = currentOffset - viewWidth / 2f;
        long fromDay = (long) Math.floor(fromPosition / pixelsPerDay);
        LocalDate firstMonthDay = LocalDate.ofEpochDay(Math.max(minDay, Math.min(maxDay, fromDay)));
        // Drawing starts at the first of the month that holds the left-edge day, so that month's
        // tick can lie left of the view while its mid-month tick is still visible.
        if (firstMonthDay.getDayOfMonth() != 1) {
            firstMonthDay = LocalDate.of(firstMonthDay.getYear(), firstMonthDay.getMonthValue(), 1);
        }
        float dayOffset = firstMonthDay.toEpochDay() * pixelsPerDay;
        // Centres one text line vertically; ticks stop 2 px above it and month labels sit on its
        // baseline.
        float line1Y = (viewHeight - textHeight) / 2f;
        float markTop = line1Y - 2;
        // One labelled tick per month start, a shorter tick mid-month, and the year under January
        while (dayOffset < fromPosition + viewWidth + 15 * pixelsPerDay && dayOffset <= maxPosition) {
            float dayX = dayOffset - fromPosition;
            canvas.drawLine(dayX, 0, dayX, markTop, textPaint);
            canvas.drawText(TimeFormatter.formats.month.format(firstMonthDay), dayX,
                    line1Y + textHeight, textPaint);
            if (firstMonthDay.getMonthValue() == 1) {
                canvas.drawText(TimeFormatter.formats.year.format(firstMonthDay), dayX, line1Y + 2.3f * textHeight, textPaint);
            }
            float midMonthX = dayX + 15 * pixelsPerDay;
            canvas.drawLine(midMonthX, 0, midMonthX, 0.6f * markTop, textPaint);
            // Stops after drawing the first month start past the right edge, whose label may still
            // reach into view.
            if (dayOffset > fromPosition + viewWidth) {
                break;
            }
            firstMonthDay = firstMonthDay.plusMonths(1L);
            dayOffset = firstMonthDay.toEpochDay() * pixelsPerDay;
        }
        overlayRenderer.draw(canvas, viewWidth, viewHeight);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // Only an ACTION_UP that the detector did not consume ends a drag, and the redraw then
        // re-centres on currentDay.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (dragging) {
                dragging = false;
                postInvalidateOnAnimation();
            }
        }
        return false;
    }

    public void setListener(DateListener listener) {
        this.listener = listener;
    }
}
