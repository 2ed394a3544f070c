/*
 * Collects text labels into a fixed pool of slots and renders them as textured quads with OpenGL
 * ES 1.x, with an optional shadow. add fills the next slot of glyphs and raises quadCount.
 * uploadAtlas draws the glyph lines into a bitmap and stores the resulting Texture in
 * font.callbackRef. draw projects each label's world position to the screen, builds its rotated
 * quad, texture coordinates, indices and colors in the shared arrays, and issues the draw calls.
 * uploadAtlas must run before draw, because draw binds the texture it left in font.callbackRef.
 */
package app.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import app.gl.BufferFactory;
import app.gl.Texture;
import app.location.LocationTracker;
import camera.ModelData;
import ui.textinput.LabelAtlasPainter;

public final class LabelBatch {
	
	/**
	 * These matrices are rebuilt on every draw from the viewport's aspect ratio; projected and
	 * clipPos hold each label's gluProject result and its modelView product.
	 */
	public final float[] projection = new float[16];
	public final float[] modelView = new float[16];
	public final float[] projected = new float[3];
	public final float[] clipPos = new float[4];
	
	public final boolean outlined;
	public final boolean shadowed;
	
	public LocationTracker font;

	public final PlacedLabel[] glyphs;
	/**
	 * Corner positions are stored as raw float bits so GL can read them through an IntBuffer as
	 * GL_FLOAT; shadowVertices is empty unless shadowed.
	 */
	public final int[] vertices, shadowVertices;
	public final int[] texCoords;
	public final short[] indices;
	public final byte[] colors;
	
	/**
	 * Number of slots filled by add; it never exceeds glyphs.length and bounds both loops in draw.
	 */
	public int quadCount;
	
	
	public LabelBatch( int quadLimit, boolean outlined, boolean shadowed ) {
		this.outlined = outlined;
		this.shadowed = shadowed;
		font = new LocationTracker( quadLimit, outlined );
		glyphs = new PlacedLabel[quadLimit];
		for( int i = 0; i < glyphs.length; i++ ) {
			PlacedLabel glyph = new PlacedLabel();
			// -1 marks a slot with no glyph, and both loops in draw skip such slots.
			glyph.glyphIndex = -1;
			glyphs[i] = glyph;
		}
		vertices = new int[ quadLimit * 12 ];		// Each quad gets 4 corners * 3 values.
		shadowVertices = shadowed ? new int[quadLimit * 12] : new int[0];
		texCoords = new int[ quadLimit * 8 ];		// Each quad gets 4 corners * 2 values.
		indices = new short[ quadLimit * 6 ];		// Each quad gets 4 unique corners, triangulated into two triangles.
		colors = new byte[ quadLimit * 16 ];		// Each quad gets 4 corners * (R G B A).
	}
	
	
	// Writes the four corners of a rotated quad of the given size centered on (tx, ty).
	public static void writeQuad( int[] out, int t, float deltaV, float deltaH, float tx, float ty, float cAngle, float sAngle, int z ) {
		// (hx,hy) and (vx,vy) are half-extent vectors toward the left edge and the top, rotated by
		// the angle. With deltaH 2, deltaV 1, angle 0 and center (0,0): hx is -1, vx 0, hy 0 and
		// vy 0.5, which gives the corners (-1,-0.5), (1,-0.5), (-1,0.5) and (1,0.5) in that order.
		float negH = -deltaH;
		float hx = cAngle * negH / 2;
		float vx = sAngle * deltaV / 2;
		float hy = negH * sAngle / 2;
		float vy = deltaV * cAngle / 2;
		// lower left corner
		out[t+0] = Float.floatToIntBits( hx + vx + tx );
		out[t+1] = Float.floatToIntBits( hy - vy + ty );
		// z already arrives as float bits and is stored unchanged.
		out[t+2] = z;
		
		// lower right corner
		float rx = cAngle * deltaH / 2;
		float ry = sAngle * deltaH / 2;
		out[t+3] = Float.floatToIntBits( rx + vx + tx );
		out[t+4] = Float.floatToIntBits( ry - vy + ty );
		out[t+5] = z;
		
		// upper left corner
		out[t+6] = Float.floatToIntBits( hx - vx + tx );
		out[t+7] = Float.floatToIntBits( hy + vy + ty );
		out[t+8] = z;

		// upper right corner
		out[t+9] = Float.floatToIntBits( rx - vx + tx );
		out[t+10] = Float.floatToIntBits( ry + vy + ty );
		out[t+11] = z;
	}
	
	
	public final boolean add( float x, float y, float z, int r, int g, int b, float pt, float angle, int flags, float opx, float opy, int glyph ) {
		// Fills the next free slot and returns true, or returns false and changes nothing once all
		// slots are taken; glyph indexes the Glyph array held in font.host.
		if( quadCount != glyphs.length ) {
			PlacedLabel g2 = glyphs[quadCount];
			g2.x = x;
			g2.y = y;
			g2.z = z;
			g2.size = pt;
			g2.angle = angle;
			g2.flags = flags;
			g2.offsetX = opx;
			g2.offsetY = opy;
			g2.red = r;
			g2.green = g;
			g2.blue = b;
			g2.glyphIndex = glyph;
			quadCount++;
			return true;
		} else {
			return false;
		}
	}
	

	public final void uploadAtlas( GL10 gl ) {
		LocationTracker s = font;
		LabelAtlasPainter b = (LabelAtlasPainter) s.contextRef;
		String[] lines = (String[]) s.manager;
		int limit = s.minAccuracy;
		Glyph[] glyphs = (Glyph[]) s.host;
		
		// The first call passes no canvas and only its returned height is used, to size the
		// bitmap; the second call draws into that bitmap.
		int h = b.drawLines( null, lines, limit, glyphs );
		p: {
			// Adds 30 pixels and rounds up to a power of two from 128 to 2048. The strict
			// less-than pushes exact powers up a step: a height of 98 becomes 128, which is not
			// below 128, so the atlas is 256 high.
			h += 15 * 2;
			if( h < 128 ) {
				b.atlasHeight = 128;
				break p;
			}
			if( h < 256 ) {
				b.atlasHeight = 256;
				break p;
			}
			if( h < 512 ) {
				b.atlasHeight = 512;
				break p;
			}
			if( h < 1024 ) {
				b.atlasHeight = 1024;
				break p;
			}
			b.atlasHeight = 2048;
		}
		
		Bitmap src = Bitmap.createBitmap( b.atlasWidth, b.atlasHeight, Bitmap.Config.ARGB_8888 );
			src.eraseColor( 0x888888 );
			b.drawLines( new Canvas( src ), lines, limit, glyphs );
			final Texture t = new Texture();
			t.create( gl );
			// Uploads the bitmap's pixels as level 0 of the 2D texture target; after that the
			// bitmap is no longer needed, so it is recycled.
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, src, 0 );
		
		src.recycle();
		gl.glBindTexture( GL10.GL_TEXTURE_2D, t.id );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR );
		gl.glBindTexture( GL10.GL_TEXTURE_2D, 0 );
		
		// draw binds this texture, and contextRef is cleared once the atlas has been drawn.
		s.callbackRef = t;
		s.contextRef = null;
	}

	public final void draw( GL10 gl, ModelData modelview ) {
		int i, t, align;
		
		// hp is the viewport's width over its height. Because invProjection is -hp, projection
		// scales x by 1/hp and modelView scales it back by hp, both with zero translation; for an
		// 800 by 400 viewport those factors are 0.5 and 2.
		final float hp = (float)modelview.viewport[2] / modelview.viewport[3];
		float invProjection = -hp;
		projection[0] = 2 / (hp - invProjection);		projection[1] =  0;		projection[2] = 0;		projection[3] = 0;
		projection[4] = 0;						projection[5] = 1;		projection[6] = 0;		projection[7] = 0;
		projection[8] = 0;						projection[9] = 0;		projection[10] = -4;		projection[11] = 0;
		projection[12] = -(hp + invProjection) / (hp - invProjection);	projection[13] = -0f;		projection[14] = -3;		projection[15] = 1;
		
		modelView[0] = (hp - invProjection) / 2;	modelView[1] = 0;		modelView[2] = 0;		modelView[3] = 0;
		modelView[4] = 0;					modelView[5] = 1;		modelView[6] = 0;		modelView[7] = 0;
		// In z, modelView maps -1..1 to -0.5..-1, and projection maps that back to -1..1.
		modelView[8] = 0;					modelView[9] = 0;		modelView[10] = -.25f;	modelView[11] = 0;
		modelView[12] = (hp + invProjection) / 2;	modelView[13] = 0;	modelView[14] = -.75f;	modelView[15] = 1;
		
		
		// compile all vertices
		for( i = 0, t = 0; i < quadCount; i++ ) {
			PlacedLabel glyph = glyphs[i];
			if( glyph == null ) {
				break;
			} else if( glyph.glyphIndex == -1 ) {
				continue;
			} else {
				// Project the label's position to the screen and map it into label space.
				{
					// gluProject returns window coordinates in pixels, while the label's offset is
					// multiplied by density before it is added.
					GLU.gluProject( glyph.x, glyph.y, glyph.z, modelview.modelView, 0, modelview.projection, 0, modelview.viewport, 0, projected, 0 );
					float x = projected[0] + glyph.offsetX * modelview.density;
					float y = projected[1] + glyph.offsetY * modelview.density;
					float z = projected[2];
					
					// Scratch.scratch is one static array shared by all callers, and the lock
					// keeps two threads from overwriting it during a conversion.
					synchronized( Scratch.scratch ) {
						// Maps window pixels to -1..1: viewport[0] + viewport[2]/2 becomes 0 and
						// the right edge becomes 1; depth 0..1 likewise becomes -1..1.
						Scratch.scratch[0] = (((x - modelview.viewport[0]) * 2 / modelview.viewport[2])) - 1;
						Scratch.scratch[1] = (((y - modelview.viewport[1]) * 2 / modelview.viewport[3])) - 1;
						Scratch.scratch[2] = (z * 2) - 1;
						Scratch.scratch[3] = 1;
						Matrix.multiplyMV( clipPos, 0, modelView, 0, Scratch.scratch, 0 );
					}
				}
				
				// Determine the size of the quad and its aligned position.
				float width, height, x, y;
				{
					Glyph letter = ((Glyph[]) font.host)[glyph.glyphIndex];
					// The point size becomes a height in normalized units: 12 pt at density 2 in a
					// viewport 480 pixels high gives 24 * 2 / 480 = 0.1. The width follows from
					// the glyph's aspect.
					height = glyph.size * modelview.density;
					height *= 2;
					height /= modelview.viewport[3];
					
					width = height * letter.aspect;
					
					float w = clipPos[3];
					x = clipPos[0] / w;
					// The low three flag bits set horizontal alignment: 3 shifts the center left
					// by half the width, 5 shifts it right, and any other value leaves it
					// centered. Bits 0x70 work the same way vertically, with 0x50 moving it down
					// and 0x30 up.
					if( (align = glyph.flags & 0x07) == 3 ) {
						x -= width / 2;
					} else if( align == 5 ) {
						x += width / 2;
					}
					
					y = clipPos[1] / w;
					if( (align = glyph.flags & 0x70) == 80 ) {
						y -= height / 2;
					} else if( align == 48 ) {
						y += height / 2;
					}
				}
				
				// Calculate the rotation.
				final float aCos = (float) Math.cos( glyph.angle );
				final float aSin = (float) Math.sin( glyph.angle );
				
				// Update.
				{
					
					// Labels whose projected depth falls outside 0..1 get z 0.75; all others get
					// -0.75.
					float z = (projected[2] < 0f || projected[2] > 1f) ? .75f : -0.75f;
					final int zv = Float.floatToIntBits( z );
					int offset = t * 12;
					writeQuad( vertices, offset, height, width, x, y, aCos, aSin, zv );
					if( shadowed ) {
						// The shadow is the same quad, grown on every side.
						float border = modelview.density * 1.0f * 2.0f / modelview.viewport[3];
						float grow = border * 2.0f;
						writeQuad( shadowVertices, offset, height + grow, width + grow, x, y, aCos, aSin, zv );
					}
				}
				t++;
			}
		}
		
		// compile all texture coordinates
		for( i = 0, t = 0; i < quadCount; i++ ) {
			PlacedLabel g2 = glyphs[i];
			if( g2 == null ) {
				break;
			} else if( g2.glyphIndex == -1 ) {
				continue;
			} else {
				// Get the target coordinates in the texture.
				final Glyph upload = ((Glyph[]) font.host)[g2.glyphIndex];
				int k, l;
				k = t * 4;	l = t * 8;
				
				float left = upload.left;
				float top = upload.top;
				float right = upload.right;
				float bottom = upload.bottom;
				
				texCoords[l] = Float.floatToIntBits( left );
				texCoords[l+1] = Float.floatToIntBits( bottom );	// Reminder that the texcoord is y-down
				
				texCoords[l+2] = Float.floatToIntBits( right );
				texCoords[l+3] = Float.floatToIntBits( bottom );
				
				texCoords[l+4] = Float.floatToIntBits( left );
				texCoords[l+5] = Float.floatToIntBits( top );
				
				texCoords[l+6] = Float.floatToIntBits( right );
				texCoords[l+7] = Float.floatToIntBits( top );
				
				// Build the indices of the quad too.  Each glyph needs four vertices (see the 
				// creation of this instance in its declaration) and two tris to represent its 
				// quadrilateral.
				l = t * 6;
				// Triangles (0,1,2) and (2,1,3) over those corners cover the quad; k is the quad's
				// first vertex, at four vertices per quad.
				indices[l]		= (short) (0 + k);
				indices[l+1]		= (short) (1 + k);
				indices[l+2]		= (short) (2 + k);
				indices[l+3]		= (short) (2 + k);
				indices[l+4]		= (short) (1 + k);
				indices[l+5]		= (short) (3 + k);
				
				// Build the color values.
				for( l = 0; l < 4; l++ ) {
					int p = l * 4 + t * 16;
					colors[p+0] = (byte) g2.red;
					colors[p+1] = (byte) g2.green;
					colors[p+2] = (byte) g2.blue;
					// Alpha is always opaque; the label's color comes only from red, green and
					// blue, each cast to a byte.
					colors[p+3] = (byte) 0xff;
				}
				
				t++;
			}
		}
		
		gl.glBindTexture( GL10.GL_TEXTURE_2D, ((Texture) font.callbackRef).id );
		ShortBuffer ibuffer = BufferFactory.toShortBuffer( indices, indices.length );
		IntBuffer tbuffer = BufferFactory.toIntBuffer( texCoords );
		IntBuffer vbuffer = BufferFactory.toIntBuffer( vertices );
		// Colors go into a direct buffer that is rewound to 0, so GL reads them from the start.
		ByteBuffer cbuffer = ByteBuffer.allocateDirect( colors.length );
		cbuffer.put( colors );
		((Buffer) cbuffer).position( 0 );
		
		// Saves both matrices, then draws with the fixed label projection and an identity
		// modelview; both are popped at the end, so the caller's matrices come back unchanged.
		gl.glMatrixMode( GL10.GL_PROJECTION );
		gl.glPushMatrix();
		gl.glLoadMatrixf( projection, 0 );
		gl.glMatrixMode( GL10.GL_MODELVIEW );
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glEnable( GL10.GL_BLEND );
		gl.glBlendFunc( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );
		
		// The shadow pass runs before texturing is enabled and without the color array, so the
		// grown quads are drawn in flat black at half alpha beneath the labels, using the same
		// index buffer.
		if( shadowed ) {
			IntBuffer sbuffer = BufferFactory.toIntBuffer( shadowVertices );
			gl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
			gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, sbuffer );
			gl.glColor4f( 0, 0, 0, 0.5f );
			gl.glDrawElements( GL10.GL_TRIANGLES, quadCount * 6, GL10.GL_UNSIGNED_SHORT, ibuffer );
			gl.glDisableClientState( GL10.GL_VERTEX_ARRAY );
		}
		
		gl.glEnable( GL10.GL_TEXTURE_2D );
		gl.glEnableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
		gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, tbuffer );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
		
		gl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
		gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, vbuffer );
		
		gl.glEnableClientState( GL10.GL_COLOR_ARRAY );
		gl.glColorPointer( 4, GL10.GL_UNSIGNED_BYTE, 0, cbuffer );
		
		// The textured pass draws the quads with that same index buffer, taking per-corner colors
		// from the color array.
		gl.glDrawElements( GL10.GL_TRIANGLES, quadCount * 6, GL10.GL_UNSIGNED_SHORT, ibuffer );
		
		// Client arrays, texturing and blending are switched off again so later drawing does not
		// inherit the label state.
		gl.glDisableClientState( GL10.GL_VERTEX_ARRAY );
		gl.glDisableClientState( GL10.GL_COLOR_ARRAY );
		
		gl.glDisable( GL10.GL_TEXTURE_2D );
		gl.glDisableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
		
		gl.glDisable( GL10.GL_BLEND );
		gl.glMatrixMode( GL10.GL_PROJECTION );
		gl.glPopMatrix();
		gl.glMatrixMode( GL10.GL_MODELVIEW );
		gl.glPopMatrix();
	}
	
}
