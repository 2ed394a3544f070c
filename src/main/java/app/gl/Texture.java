/*
 * create asks GL for one new name, stores it in id and binds it; id stays 0 until then.
 */
package app.gl;

import javax.microedition.khronos.opengles.GL10;

/** A GL texture name, bound as the current 2D texture when created. */
public final class Texture {
	public int id;

	public final void create( GL10 gl ) {
		final int[] ids = new int[1];
		gl.glGenTextures( 1, ids, 0 );
		id = ids[0];
		gl.glBindTexture( GL10.GL_TEXTURE_2D, id );
	}
}
