/*
 * Plays an AnimationDrawable by animating its currentIndex property with an ObjectAnimator. It
 * runs from the first frame to the last, or from last to first when backwards is set. A
 * FrameInterpolator receives each frame's duration in play order, and their sum becomes the
 * animator's duration. onStart starts the animator, onPause cancels it, onReset reverses it, and
 * isSupported reports the reversed flag.
 */
package drawable;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;

import app.sunposition.main.CompatUtils;

public final class FrameAnimationController extends CompatUtils {
    public final ObjectAnimator animator;
    public final boolean reversed;

    public FrameAnimationController(AnimationDrawable animationDrawable, boolean backwards, boolean reversed) {
        int numberOfFrames = animationDrawable.getNumberOfFrames();
        int endFrame = 0;
        // Example: 3 frames lasting 100, 200 and 300 played backwards give startFrame 2, endFrame
        // 0, interpolator durations 300, 200, 100 and a total duration of 600.
        int startFrame = backwards ? numberOfFrames - 1 : 0;
        if (!backwards) {
            endFrame = numberOfFrames - 1;
        }
        FrameInterpolator interpolator = new FrameInterpolator();
        int frameCount = animationDrawable.getNumberOfFrames();
        interpolator.frameCount = frameCount;
        int[] durations = interpolator.durations;
        // An existing durations array is reused when it holds at least frameCount entries; only
        // the first frameCount slots are written below.
        if (durations == null || durations.length < frameCount) {
            interpolator.durations = new int[frameCount];
        }
        durations = interpolator.durations;
        int totalDuration = 0;
        for (int frame = 0; frame < frameCount; frame++) {
            durations[frame] = animationDrawable.getDuration(backwards ? frameCount - frame - 1 : frame);
            totalDuration += durations[frame];
        }
        interpolator.totalDuration = totalDuration;
        ObjectAnimator ofInt = ObjectAnimator.ofInt(animationDrawable, "currentIndex", new int[]{startFrame, endFrame});
        // With auto-cancel set, starting this animator cancels any running ObjectAnimator on the
        // same drawable and property.
        ofInt.setAutoCancel(true);
        ofInt.setDuration((long) interpolator.totalDuration);
        ofInt.setInterpolator(interpolator);
        this.reversed = reversed;
        this.animator = ofInt;
    }

    @Override
    public final boolean isSupported() {
        return this.reversed;
    }

    @Override
    public final void onReset() {
        this.animator.reverse();
    }

    @Override
    public final void onStart() {
        this.animator.start();
    }

    @Override
    public final void onPause() {
        this.animator.cancel();
    }
}
