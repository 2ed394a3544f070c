/*
 * Draws another GlDrawable shifted by a fixed offset, copied from a vector's unit components at
 * construction.
 */
package app.text;

import javax.microedition.khronos.opengles.GL10;

import app.astro.Vector3;
import app.gl.GlDrawable;

public final class OffsetDrawable implements GlDrawable {
	
	public final float offsetX, offsetY, offsetZ;
	public final GlDrawable client;
	
	
	public OffsetDrawable( GlDrawable client, Vector3 offset ) {
		offsetX = offset.unitX;
		offsetY = offset.unitY;
		offsetZ = offset.unitZ;
		this.client = client;
	}
	
	
	@Override

	public final void draw( GL10 gl ) {
		// Pushing and popping keeps the translation out of the matrix seen by later drawing.
		gl.glPushMatrix();
		gl.glTranslatef( offsetX, offsetY, offsetZ );
		client.draw( gl );
		gl.glPopMatrix();
	}
	
}
