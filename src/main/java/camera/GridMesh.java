/*
 * Draws line geometry with fixed-function OpenGL ES: one shared vertex array is set up, then each
 * index batch is drawn in its own colour.
 */
package camera;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import app.gl.BufferFactory;
import app.gl.GlDrawable;
import render.GlBuffer;
import render.IndexBatch;

/** Lines built by GeometryBuilder: shared vertices (x, y, z, 1) and coloured index parts. */
public final class GridMesh implements GlDrawable {
    public GlBuffer vertices;
    /**
     * colors[i] is the RGBA colour of batches[i], so colors needs at least as many entries as
     * batches.
     */
    public float[][] colors;
    public IndexBatch[] batches;

    @Override
    public final void draw(GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // vertices.count is passed as components per vertex, so for (x, y, z, 1) vertices it must
        // be 4.
        gl.glVertexPointer(vertices.count, GL10.GL_FLOAT, 0, (FloatBuffer) vertices.buffer);
        for (int i = 0; i < batches.length; i++) {
            IndexBatch batch = batches[i];
            float[] color = colors[i];
            gl.glColor4f(color[0], color[1], color[2], color[3]);
            gl.glDrawElements(batch.mode, batch.count, GL10.GL_UNSIGNED_SHORT, BufferFactory.toShortBuffer(batch.indices, batch.count));
        }
        // Client state is turned off again so that later draws don't read this vertex array.
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
