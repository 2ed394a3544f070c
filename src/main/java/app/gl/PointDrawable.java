/*
 * Draws a single smoothed GL point at the origin in the given size and RGBA colour, sharing one
 * static origin buffer among all instances.
 */
package app.gl;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/** A round dot of one colour at the origin; OffsetDrawable moves it to its place. */
public final class PointDrawable implements GlDrawable {
	private static final FloatBuffer ORIGIN = BufferFactory.createFloatBuffer( new float[] {0, 0, 0}, 3 );

	public final float[] color;
	public final float size;

	public PointDrawable( float[] color, float size ) {
		this.color = color;
		this.size = size;
	}

	@Override
	public final void draw( GL10 gl ) {
		gl.glEnable( GL10.GL_POINT_SMOOTH );
		gl.glPointSize( size );
		// color must hold at least four entries.
		gl.glColor4f( color[0], color[1], color[2], color[3] );
		gl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
		gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, ORIGIN );
		gl.glDrawArrays( GL10.GL_POINTS, 0, 1 );
		// Vertex arrays and point smoothing are switched off before returning, so later drawables
		// start without them.
		gl.glDisableClientState( GL10.GL_VERTEX_ARRAY );
		gl.glDisable( GL10.GL_POINT_SMOOTH );
	}
}
