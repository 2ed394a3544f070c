/*
 * Plain mutable record with no logic; all meaning comes from the code that fills and reads it.
 */
package app.text;

/**
 * One label placed in a LabelBatch: anchor point, size, angle, alignment flags, screen offset,
 * colour and the index of its string in the atlas (-1 for an unused slot).
 */
public final class PlacedLabel {
	public float x, y, z;
	public float size;
	public float angle;
	public int flags;
	public float offsetX, offsetY;
	public int red, green, blue;
	public int glyphIndex;
}
