/*
 * Immutable wrapper around a single texture name.
 */
package texture;

/** A GL texture name. */
public final class TextureHandle {
    public final int id;

    public TextureHandle(int id) {
        this.id = id;
    }
}
