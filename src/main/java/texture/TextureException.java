/*
 * Unchecked, so texture code can fail without declaring it.
 */
package texture;

/** A texture could not be made. */
public final class TextureException extends RuntimeException {
    public TextureException(String message) {
        super(message);
    }
}
