/*
 * Draws a spinning arc. Two value animators, run together by start, feed a rotation angle and a
 * sweep into shared fields, and the sweep listener invalidates the host view so draw recomputes
 * the arc. The sweep animator's repeat callback flips the reversed flag and advances the start
 * offset, so each cycle begins further round the circle. stop cancels the set, and the running
 * flag keeps start and stop from acting twice.
 */
package app.sunposition.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.melvario.sunpositioncore.CircularProgress;

public final class CircularProgressDrawable extends Drawable implements Animatable {
  public final RectF arcBounds;
  public final AnimatorSet animatorSet;
  public final Paint paint;
  public final ValueAnimator rotationAnimator;
  public final ValueAnimator sweepAnimator;
  public final int progress;
  public final float strokeWidth;
  public boolean running;
  public boolean reversed;
  public float rotationOffset;
  public boolean needsRedraw;
  public float sweepAngle;
  public float startOffset;
  public final CircularProgress progressView;
  public static final AccelerateDecelerateInterpolator ACCELERATE_DECELERATE_INTERPOLATOR =
          new AccelerateDecelerateInterpolator();
  public static final LinearInterpolator LINEAR_INTERPOLATOR =
          new LinearInterpolator();
  public static final Float ARC_GAP = 50f;

  public CircularProgressDrawable(CircularProgress progressView, float strokeWidth, int color) {
    this.arcBounds = new RectF();
    // Fixed at -1, outside 0 to 100, so draw always takes the spinner branch.
    this.progress = -1;
    this.progressView = progressView;
    this.strokeWidth = strokeWidth;
    this.paint = new Paint();
    this.paint.setAntiAlias(true);
    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setStrokeWidth(strokeWidth);
    this.paint.setColor(color);

    // One full turn every 2 seconds at constant speed, repeating forever.
    rotationAnimator = ValueAnimator.ofFloat(0f, 360f);
    rotationAnimator.setInterpolator(LINEAR_INTERPOLATOR);
    rotationAnimator.setDuration(2000L);
    rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
    rotationAnimator.addUpdateListener(new SpinnerAnimatorListener(this, 0));
    // Sweeps from 0 to 260 degrees, which is 360 less two gaps, in 700 ms per cycle.
    sweepAnimator = ValueAnimator.ofFloat(0f, 360f - ARC_GAP * 2);
    sweepAnimator.setInterpolator(ACCELERATE_DECELERATE_INTERPOLATOR);
    sweepAnimator.setDuration(700L);
    sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
    sweepAnimator.addListener(new AnimatorListenerAdapter() {
      // Each repeat flips the direction and moves the start on by two gaps.
      @Override
      public void onAnimationRepeat(Animator animation) {
        reversed = !reversed;
        startOffset = (startOffset + ARC_GAP * 2) % 360f;
      }
    });
    sweepAnimator.addUpdateListener(new SpinnerAnimatorListener(this, 1));
    this.needsRedraw = true;
    this.animatorSet = new AnimatorSet();
  }

  @Override
  public void draw(Canvas canvas) {
    float startAngle;
    float sweepAngle;
    if (progress < 0 || progress > 100) {
      float drawStartAngle = rotationOffset - startOffset;
      float drawSweepAngle = this.sweepAngle;
      // Not reversed, the drawn length is 360 - sweep - 50, shrinking from 310 to 50 degrees;
      // reversed, it is sweep + 50, growing from 50 to 310. Take rotation r and offset s. At the
      // switch into reversed, the last normal frame has sweep 260, start r - s + 260 and length
      // 50. The first reversed frame has offset s + 100, start r - s - 100 and length 50. That
      // start is the same angle modulo 360, so the arc does not jump.
      if (!reversed) {
        startAngle = drawStartAngle + drawSweepAngle;
        sweepAngle = 360f - drawSweepAngle - CircularProgressDrawable.ARC_GAP;
      } else {
        startAngle = drawStartAngle;
        sweepAngle = drawSweepAngle + CircularProgressDrawable.ARC_GAP;
      }
    } else {
      startAngle = -90;
      sweepAngle = 0;
    }
    canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSPARENT;
  }

  @Override
  public boolean isRunning() {
    return running;
  }

  @Override
  public void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    // Each edge moves in by half the stroke plus half a pixel so the stroke is not clipped; a
    // 4-pixel stroke insets every side by 2.5.
    arcBounds.left = bounds.left + strokeWidth / 2f + 0.5f;
    arcBounds.right = bounds.right - strokeWidth / 2f - 0.5f;
    arcBounds.top = bounds.top + strokeWidth / 2f + 0.5f;
    arcBounds.bottom = bounds.bottom - strokeWidth / 2f - 0.5f;
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public void start() {
    if (running) {
      return;
    }
    running = true;
    // Rotation and sweep run together; only the sweep listener invalidates, so rotation changes
    // show up on those redraws.
    animatorSet.playTogether(rotationAnimator, sweepAnimator);
    animatorSet.start();
  }

  @Override
  public void stop() {
    if (!running) {
      return;
    }
    running = false;
    animatorSet.cancel();
  }

}
