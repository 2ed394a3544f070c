/*
 * Starts and pauses an Animatable through the CompatUtils onStart and onPause hooks. The kind
 * value picks the call: kind 0 uses the Animatable methods directly, and any other kind goes
 * through AnimatedVector.
 */
package drawable;

import android.graphics.drawable.Animatable;

import app.sunposition.main.CompatUtils;

import vector.AnimatedVector;

public final class AnimatableController extends CompatUtils {
    public final int kind;
    public final Animatable target;

    public AnimatableController(Animatable animatable, int kind) {
        super();
        this.kind = kind;
        this.target = animatable;
    }

    @Override
    public final void onStart() {
        switch (this.kind) {
            case 0:
                this.target.start();
                return;
            // Every nonzero kind lands here, so the target must then be an AnimatedVector, or the
            // cast throws ClassCastException.
            default:
                ((AnimatedVector) this.target).start();
                return;
        }
    }

    @Override
    public final void onPause() {
        switch (this.kind) {
            case 0:
                this.target.stop();
                return;
            default:
                ((AnimatedVector) this.target).stop();
                return;
        }
    }
}
