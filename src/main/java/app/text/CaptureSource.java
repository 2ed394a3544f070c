/*
 * Immutable pair of a kind code and the object to capture; the type of target depends on kind.
 */
package app.text;

/** One image source of a screenshot: 0 camera frame, 1 GL overlay (both of a bridge), 2 the views of a fragment. */
public final class CaptureSource {
    public final int kind;
    public final Object target;

    public CaptureSource(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
