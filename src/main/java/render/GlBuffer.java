/*
 * Mutable pair of a client-side NIO buffer and the count its draw call takes.
 */
package render;

import java.nio.Buffer;

/** A GL client array and the count its draw call needs (components per vertex or indices). */
public final class GlBuffer {
    /**
     * Filled in by whoever builds the array.
     */
    public Buffer buffer;
    public int count;
}
