/*
 * Immutable holder for one drawable resource id, fixed in the constructor.
 */
package app.ui.rows;

/** The moon phase icon chosen off the UI thread, to be set on the image view. */
public final class UpdateTask {
    public final int drawableResId;

    public UpdateTask(int drawableResId) {
        this.drawableResId = drawableResId;
    }
}
