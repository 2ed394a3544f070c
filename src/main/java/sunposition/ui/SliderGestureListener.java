/*
 * Drives either a DateSlider or a TimeSlider, chosen by mode, by writing the view's scroller,
 * offset and dragging fields. onDown stops any fling and clears previousEvent, so the next
 * onScroll fixes the gesture's direction once. Only horizontal gestures move the slider. Flings
 * hand off to the Scroller within the slider's bounds, and taps move the slider to the tapped
 * spot.
 */
package sunposition.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Scroller;

import com.gartetec.sunposition.widget.DateSlider;
import com.gartetec.sunposition.widget.TimeSlider;

public final class SliderGestureListener extends GestureDetector.SimpleOnGestureListener {
  public final View view;
  /**
   * If <code>true</code> the slider is scrolled horizontally, if <code>false</code> the slider
   * scrolled vertically.
   */
  public boolean scrollHorizontal;
  /**
   * The first event of the current scroll gesture. Needed to detect a new scroll gesture.
   */
  public MotionEvent previousEvent;

  // 0 for a DateSlider, any other value for a TimeSlider.
  public final int mode;

  /**
   * The view must be a DateSlider when mode is 0 and a TimeSlider otherwise, or the cast in each
   * callback throws.
   */
  public SliderGestureListener(View view, int mode) {
    this.mode = mode;
    this.view = view;
  }

  @Override
  public final boolean onDown(MotionEvent e) {
    // Clearing previousEvent makes the next onScroll treat its first event as new and recompute
    // scrollHorizontal.
    switch(mode) {
      case 0:
        DateSlider dateSlider = (DateSlider) this.view;
        dateSlider.scroller.forceFinished(true);
        previousEvent = null;
        return true;
      default:
        TimeSlider timeSlider = (TimeSlider) this.view;
        timeSlider.scroller.forceFinished(true);
        previousEvent = null;
        return true;
    }
  }

  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    Scroller scroller;
    switch (mode) {
      case 0:
        DateSlider dateSlider = (DateSlider) this.view;
        dateSlider.dragging = false;
        scroller = dateSlider.scroller;
        scroller.forceFinished(true);
        // Velocity is negated to match onScroll, where a rightward drag lowers the offset. The
        // fling moves only along x and is clamped between minPosition and maxPosition.
        scroller.fling((int) dateSlider.currentOffset, 0, (int) -velocityX, 0, (int) dateSlider.minPosition, (int) dateSlider.maxPosition, 0, 0);
        dateSlider.postInvalidateOnAnimation();
        return true;
      default:
        TimeSlider timeSlider = (TimeSlider) this.view;
        timeSlider.dragging = false;
        double pxPerMinute = timeSlider.pxPerMinute;
        // This is the fling's upper bound in pixels; with 2 px per minute and a maxMinutes of 1440
        // it would be 2880.
        double maxValue = pxPerMinute * TimeSlider.maxMinutes;
        scroller = timeSlider.scroller;
        scroller.forceFinished(true);
        scroller.fling((int) timeSlider.scrollPosition, 0, (int) -velocityX, 0, 0, (int) maxValue, 0, 0);
        timeSlider.postInvalidateOnAnimation();
        return true;
    }
  }

  @Override
  public final boolean onSingleTapUp(MotionEvent e) {
    switch(mode) {
      case 0:
        DateSlider dateSlider = (DateSlider) this.view;
        if (dateSlider.viewWidth > 0) {
          // Taps are measured from the centre: viewWidth 400 and x 300 give pos 100, so the slider
          // moves to currentOffset + 100. A zero width skips this.
          float pos = e.getX() - dateSlider.viewWidth / 2.0f;
          dateSlider.updateDateFromPosition(dateSlider.currentOffset + pos);
        }
      return true;
      default:
        TimeSlider timeSlider = (TimeSlider) this.view;
        if (timeSlider.viewWidth > 0) {
          float pos = e.getX() - timeSlider.viewWidth / 2.0f;
          timeSlider.updateTimeFromPosition(timeSlider.scrollPosition + pos);
        }
        return true;
    }
  }

  @Override
  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    switch (mode) {
      case 0:
        DateSlider dateSlider = (DateSlider) this.view;
        //If this is a new slide event we need to determine the scroll direction.
        if (e1 != previousEvent) {
          this.previousEvent = e1;
          // The gesture counts as horizontal only when x movement is larger; a tie counts as
          // vertical.
          float deltaY = e2.getY() - e1.getY();
          float deltaX = e2.getX() - e1.getX();
          scrollHorizontal = Math.abs(deltaX) > Math.abs(deltaY);
        }
        if (scrollHorizontal) {
          ViewParent parent = dateSlider.getParent();
          // Keeps parent views from intercepting the rest of a gesture once it is known to be
          // horizontal.
          parent.requestDisallowInterceptTouchEvent(true);
          dateSlider.dragging = true;
          // distanceX is the previous x minus the current x, so a 10 px drag to the right gives
          // -10 and lowers the offset by 10.
          dateSlider.updateDateFromPosition(dateSlider.currentOffset + distanceX);
          return true;
        }
        // Vertical gestures return false and leave the slider untouched so a parent can handle
        // them.
        return false;
      default:
        TimeSlider timeSlider = (TimeSlider) this.view;
        //If this is a new slide event we need to determine the scroll direction.
        if (e1 != previousEvent) {
          this.previousEvent = e1;
          float deltaY = e2.getY() - e1.getY();
          float deltaX = e2.getX() - e1.getX();
          scrollHorizontal = Math.abs(deltaX) > Math.abs(deltaY);
        }
        if (scrollHorizontal) {
          ViewParent parent = timeSlider.getParent();
          parent.requestDisallowInterceptTouchEvent(true);
          timeSlider.dragging = true;
          timeSlider.updateTimeFromPosition(timeSlider.scrollPosition + distanceX);
          return true;
        }
        return false;
    }
  }
}
