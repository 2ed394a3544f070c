/*
 * Immutable holder for one part of a grid mesh; the index array is stored as given, not copied, so
 * later changes to it show through.
 */
package render;

/** One part of a grid mesh: its vertex indices, the GL primitive mode and how many are used. */
public final class IndexBatch {
    public final short[] indices;
    public final int mode;
    public final int count;

    public IndexBatch(short[] indices, int mode, int count) {
        this.indices = indices;
        this.mode = mode;
        this.count = count;
    }
}
