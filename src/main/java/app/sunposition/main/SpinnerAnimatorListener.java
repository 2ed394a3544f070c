/*
 * Feeds animator values into a CircularProgressDrawable: type 0 stores the rotation angle, and any
 * other type stores the sweep and asks the host view to redraw.
 */
package app.sunposition.main;

import android.animation.ValueAnimator;

public final class SpinnerAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircularProgressDrawable spinner;
    public final int type;

    public SpinnerAnimatorListener(CircularProgressDrawable spinner, int type) {
        this.type = type;
        this.spinner = spinner;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        CircularProgressDrawable circularProgressDrawable = this.spinner;
        switch (this.type) {
            case 0:
                // Only stores the value; the redraw comes from the sweep listener.
                circularProgressDrawable.rotationOffset = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                return;
            default:
                float sweep = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                circularProgressDrawable.sweepAngle = sweep;
                // A sweep under 5 degrees, near each cycle's start, forces the flag on so that
                // frame is redrawn.
                if (sweep < 5.0f) {
                    circularProgressDrawable.needsRedraw = true;
                }
                if (circularProgressDrawable.needsRedraw) {
                    circularProgressDrawable.progressView.invalidate();
                    return;
                }
                return;
        }
    }
}
