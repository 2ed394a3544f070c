/*
 * Points go into a fixed array, finish copies the first count points into a buffer, and draw
 * renders that buffer from offset onwards.
 */
package app.text;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import app.gl.BufferFactory;

/** A line strip of sky points (x, y, z, 1), drawn once finish() has built its buffer. */
public final class MarkerTrail {
	/**
	 * Holds 512 points of four floats each; a 513th addPoint throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final float[] points = new float[4 * 512];
	public int count;
	public int offset;
	public FloatBuffer buffer;

	public final void addPoint( float x, float y, float z ) {
		int i = count * 4;
		points[i] = x;
		points[i + 1] = y;
		points[i + 2] = z;
		points[i + 3] = 1.0f;
		count++;
	}

	public final void add( float x, float y, float z ) {
		addPoint( x, y, z );
	}

	public final void finish() {
		// Points added after this are not drawn until finish runs again.
		buffer = BufferFactory.createFloatBuffer( points, count * 4 );
	}

	public final void draw( GL10 gl, float[] color ) {
		// A line needs at least two points from offset onwards; with fewer, or before finish,
		// nothing is drawn.
		if( buffer == null || count - offset < 2 ) return;
		gl.glColor4f( color[0], color[1], color[2], color[3] );
		gl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
		gl.glVertexPointer( 4, GL10.GL_FLOAT, 0, buffer );
		gl.glDrawArrays( GL10.GL_LINE_STRIP, offset, count - offset );
		gl.glDisableClientState( GL10.GL_VERTEX_ARRAY );
	}
}
