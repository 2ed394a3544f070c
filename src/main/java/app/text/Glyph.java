/*
 * Immutable value; since aspect is width over height, a label drawn 12 pixels high with aspect 3
 * is 36 pixels wide.
 */
package app.text;

/**
 * Region of one label string in the label texture atlas: width over height, and its texture
 * coordinates (y down).
 */
public final class Glyph {
	public final float aspect;
	public final float left, right, top, bottom;

	public Glyph( float aspect, float left, float right, float top, float bottom ) {
		this.aspect = aspect;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}
}
