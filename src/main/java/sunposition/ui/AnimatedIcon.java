/*
 * Base for icons drawn at a fractional progress. Subclasses store and apply the value, and
 * animateTo runs a decelerating animator from the current progress to the target over the fixed
 * duration.
 */
package sunposition.ui;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

public abstract class AnimatedIcon {
  public final long duration;

  public AnimatedIcon(long duration) {
    this.duration = duration;
  }

  public abstract float getProgress();

  public abstract void setProgress(float progress);

  public final void animateTo(final float finalProgress) {
    ValueAnimator animator = ValueAnimator.ofFloat(getProgress(), finalProgress);
    animator.addUpdateListener(animation -> setProgress((float) animation.getAnimatedValue()));
    animator.setInterpolator(new DecelerateInterpolator());
    animator.setDuration(duration);
    animator.start();
  }
}
