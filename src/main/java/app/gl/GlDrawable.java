/*
 * Implementors issue their GL calls into the context passed to draw.
 */
package app.gl;

import javax.microedition.khronos.opengles.GL10;

/** Something the sky overlay can draw with the current GL matrices. */
public interface GlDrawable {
	void draw( GL10 gl );
}
