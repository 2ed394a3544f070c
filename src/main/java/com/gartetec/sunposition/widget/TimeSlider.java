/*
 * A horizontal time ruler that covers three days of minutes, where scrollPosition is the number of
 * pixels from the strip's start to the point under the view's centre. Gestures go through
 * SliderGestureListener and flings go through the Scroller. computeScroll feeds the Scroller's
 * positions to updateTimeFromPosition, which turns a position into a day shift and a minute of the
 * day for the HostListener. When no drag is in progress, onDraw rebuilds scrollPosition from
 * offset, so the ruler follows offset; during a drag it keeps the position the gestures set.
 */
package com.gartetec.sunposition.widget;

import com.melvario.sunpositioncore.R;

import outline.RoundOutlineProvider;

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

import org.threeten.bp.LocalTime;

import ui.DateListener;
import sunposition.ui.SliderGestureListener;

/**
 * The time counterpart of DateSlider. It spans the day before, the shown day and the day after;
 * offset is the shown minute of the day.
 */
public class TimeSlider extends View {

    /**
     * Three days of minutes; the shown day starts at baseOffset.
     */
    public static final int maxMinutes = 3 * 24 * 60;
    /**
     * This is 1440, so offset 0 sits at scroll position 1440 * pxPerMinute, and offsets run from
     * -1440 to +2880 across the strip.
     */
    public static final int baseOffset = 24 * 60;

    public final Scroller scroller;
    public DateListener listener;

    public float scrollPosition;
    /**
     * 1 dp per minute, so a 360 dp wide slider shows six hours.
     */
    public final double pxPerMinute;
    public int viewWidth, viewHeight;
    public boolean dragging = false;
    public int offset;

    public final GestureDetector gestureDetector;
    public final SunPositionOverlayRenderer overlayRenderer;

    public final int backgroundColor;
    public final Paint textPaint = new Paint();
    public final float textHeight;

    public TimeSlider(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setWillNotDraw(false);
        setOutlineProvider(new RoundOutlineProvider(2, this));
        setClipToOutline(true);

        gestureDetector = new GestureDetector(context, new SliderGestureListener(this, 1));
        overlayRenderer = new SunPositionOverlayRenderer(context);

        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        backgroundColor = getResources().getColor(R.color.slider_background);

        // At a density of 2 this gives 2 px per minute, so the whole strip is 8640 px wide.
        pxPerMinute = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics());

        Rect bounds = new Rect();
        textPaint.getTextBounds("A", 0, 1, bounds);
        // The height of a capital letter, which onDraw uses to centre the label row vertically.
        textHeight = (bounds.bottom - bounds.top);

        scroller = new Scroller(context);
    }

    public final void updateTimeFromPosition(float newPosition) {
        // Example at 2 px per minute: a position below 0 or above 8640 is first clamped, and a
        // position of 3000 gives floor(1500) - 1440 = 60, one hour into the shown day.
        scrollPosition = (float) Math.max(0, Math.min(pxPerMinute * maxMinutes, newPosition));
        int minutes = (int) Math.floor(scrollPosition / pxPerMinute) - baseOffset;
        // The cast requires the listener to be a HostListener. With no listener set, nothing is
        // reported and the position is not rebased.
        if (listener != null && minutes != offset) {
            // Minutes before 0 or past the day's end move to the neighbouring day; the position
            // moves with it so that it stays on the same time of the new day.
            int days = Math.floorDiv(minutes, 24 * 60);
            ((HostListener) listener).onTimeSelected(days, Math.floorMod(minutes, 24 * 60));
            // Example: a position at 1410 minutes gives -30, so days is -1 and the minute is 1410;
            // subtracting -1440 minutes moves the position to 2850 minutes, which is again 23:30
            // past baseOffset.
            scrollPosition -= (float) (days * 24 * 60 * pxPerMinute);
        }
    }

    @Override
    public final void computeScroll() {
        // computeScrollOffset is true only while the scroller's animation runs. Posting an
        // invalidate each frame makes computeScroll run again, and without a listener the fling's
        // positions are dropped.
        if (scroller.computeScrollOffset()) {
            if (listener != null) {
                updateTimeFromPosition(scroller.getCurrX());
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
        if (!dragging) {
            // Example: offset 720 gives (1440 + 720) * pxPerMinute, so noon of the shown day lands
            // at the centre.
            scrollPosition = (float) ((baseOffset + offset) * pxPerMinute);
        }
        float fromPosition = scrollPosition - viewWidth / 2f;
        // The floor takes the hour at or before the left edge, so a half-hour tick just inside the
        // edge is still drawn; hours before 0 are never drawn.
        int fromHour = Math.max(0, (int) Math.floor(fromPosition / pxPerMinute / 60));
        float line1Y = (viewHeight - textHeight) / 2f;
        float markTop = line1Y - 2;
        // A tick each hour, labelled every third hour, with a shorter tick at the half hour.
        for (int hour = fromHour; hour * 60 <= maxMinutes; hour++) {
            // The loop runs at most up to hour 72, the strip's end, and stops earlier once an hour
            // falls past the right edge.
            float hourX = (float) (hour * 60 * pxPerMinute - fromPosition);
            if (hourX > viewWidth) {
                break;
            }
            canvas.drawLine(hourX, 0, hourX, markTop, textPaint);
            if (hour % 3 == 0) {
                // Hours reach 72, so hour % 24 turns hours of the neighbouring days into clock
                // times; for example, hour 27 shows as 03:00.
                canvas.drawText(TimeFormatter.formats.time.format(LocalTime.of(hour % 24, 0)), hourX, line1Y + textHeight, textPaint);
            }
            float halfX = (float) (hourX + 30 * pxPerMinute);
            canvas.drawLine(halfX, 0, halfX, 0.6f * markTop, textPaint);
        }
        // The overlay is drawn last, on top of the ruler.
        overlayRenderer.draw(canvas, viewWidth, viewHeight);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Events the detector handles are consumed here, so the ACTION_UP branch runs only for
        // releases the detector does not consume.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // Clearing dragging and redrawing makes onDraw snap scrollPosition back to the place given
        // by offset.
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
